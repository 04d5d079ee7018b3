package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Turret extends Piece {

	private int turnDelay;

	// ai
	private long shotTimer=0;
	public int shotInterval=7000;

	private int sightRange=0;

	private int kind;

	// frame sequences
	private int[] idleFrames = { 1 };
	private int[] fireFrames = { 1,0,1 };
	private int[] hitFrames = { 2,2,2 };
    private Player target; 
	private LevelView world;

	private Random random = new Random();

	/**
	 * Level comes from the LevelView singleton and stays 1 if it is missing or throws. The setup
	 * arguments are x, y, maxHealth, range, speed, turnDelay, sightRange. Higher levels only raise
	 * the stats within each kind.
	 */
	public Turret(Image image,int frameWidth, int frameHeight,int kind) {
		super(image, frameWidth, frameHeight);
		int level=1;

		try {	
			world = LevelView.getInstance();
			if(world!=null) {
			 		target = world.player;
					level = world.level;
			}
		} catch(Exception e) {
		}

		this.kind = kind;

		switch(kind) {
		   case 0:	
				idleFrames = new int[] { 1 };
				fireFrames = new int[] { 1,0,1 };
				hitFrames = new int[] { 2,2,2 };

				if(level>=4) {
				  setup(0,0,10,3,1,8000,90);
				  shotInterval=7000;
				} else if(level>=2) {
				  setup(0,0,10,2,1,8000,90);
				  shotInterval=10000;
				} else {
				  setup(0,0,10,1,1,8000,90);
				  shotInterval=15000;
				}
		   break;
		   case 1:	
				idleFrames = new int[] { 1 };
				fireFrames = new int[] { 1,0,1 };
				hitFrames = new int[] { 1,1,1 };

				if(level>=4) {
				  setup(0,0,3,2,1,20000,90);
				  shotInterval=5000;
				} else if(level>=2) {
				  setup(0,0,3,2,1,17000,90);
				  shotInterval=6000;
				} else {
				  setup(0,0,3,2,1,15000,90);
				  shotInterval=7000;
				}
		   break;
		   case 2: 
				idleFrames = new int[] { 1 };
				fireFrames = new int[] { 1,0,1 };
				hitFrames = new int[] { 2,2,2 };

				if(level>=4) {
				  setup(0,0,3,4,2,3700,200);
				} else if(level>=2) {
				  setup(0,0,3,3,2,3600,200);
				} else {
				  setup(0,0,3,2,2,3500,200);
				}
		   break;
		   case 3:
				idleFrames = new int[] { 1 };
				fireFrames = new int[] { 1,0,1 };
				hitFrames = new int[] { 2,2,2 };

				if(level>=4) {
				  setup(0,0,30,5,1,4000,250);
				} else if(level>=2) {
				  setup(0,0,30,4,1,3500,250);
				} else {
				  setup(0,0,30,3,1,3500,200);
				}
	 	   break;
  	}
	}

	/**
	 * Respawning reuses the stats chosen in the constructor, so the level tiers stay in effect.
	 */
	public final void spawnAt(int x,int y) {
		setup(x,y,super.maxHealth,super.range,super.speed,turnDelay,sightRange);
	}

	public final void setup(int x,int y,int maxHealth, int range, int speed, int turnDelay, int sightRange) {
		super.spawn(x,y,maxHealth,range,speed);

		this.turnDelay = turnDelay;
		this.sightRange = sightRange;
	}

	public final void update(long delta) {
		// update timers
		shotTimer+=delta;
		super.stateTime+=delta;

		updateAi();
		super.applyFlip();
			
		switch(super.state) {
			 case STATE_MARCHING: // idle

						//sequence
							
						int[] frames = (super.direction==0 ? idleFrames : fireFrames);
 						// Sequences are compared by reference. Switching to another array restarts
 						// it at frame 0, and the current one steps a frame every 90 ms.
 						if(frames==super.frameSequence) {
								if(super.frameTime>=90) {
									 this.nextFrame();
									 super.frameTime=0;
								} else {
									 super.frameTime+=delta;
								}
						} else {
							  super.frameSequence = frames;
							  this.setFrameSequence(super.frameSequence);
								this.setFrame(0);
								super.frameTime=0;
 						}

						// Each time turnDelay milliseconds of idle pass, the turret reverses
						// direction. With kind 2 at level 1 that happens every 3500 ms.
						if(super.stateTime>=turnDelay) {
							 super.stateTime=0;
							 turnAround();
						}
			break;
			case 3: // hit
						if(super.frameSequence==hitFrames) {
								if(super.frameTime>=90) {
									 this.nextFrame();
									 super.frameTime=0;
								} else {
									 super.frameTime+=delta;	
								}
						} else {
							  super.frameSequence = hitFrames;
							  this.setFrameSequence(super.frameSequence);
								this.setFrame(0);
								super.frameTime=0;
 						}

						// until this has reached the last frame toggle state back
						if(this.getFrame()>=(hitFrames.length-1))
								this.setState(STATE_MARCHING);

			break;
			case STATE_DEAD: // dying
						if(super.stateTime>=2000)
								this.setState(STATE_DEATH_FINISHED);
			break;
	 }
	}

	/**
	 * While the hit state (3) is playing, further damage is ignored, so a burst of missiles counts
	 * only once.
	 */
	public final void damage(int value) {
	  // ignore if already hit
		if(super.state==3)
				return;

			super.damage(value);	

			// set state to hit
			this.setState((byte)3);
	
			// move slightly
			if(super.direction < 0) {
							// The knockback is 6 pixels opposite to the facing and 2 pixels up.
							this.setPosition(this.getX()+6, 
											 				 this.getY()-2);
			} else {
							this.setPosition(this.getX()-6, 
											 				 this.getY()-2);
			}

	}

	public final boolean isDead() {
	   if(kind==1)
			return true;
		
		return false;
	}

	// ai

	private void faceTarget() {
     	// once badly hurt, speed up and head away from the target
     	if( (super.maxHealth/3)>super.health ) {
      	 	if(super.speed!=2) {
        	 	super.speed = 2;

        		// The new direction points away from the target. A target to the right gives
        		// -speed, so -2.
        		if( target.getX() > this.getX()  ) {
           		  super.direction = (-1 * super.speed);
          	} else { 
           		  super.direction = super.speed;
          	}
       	}
    }
	}

	private void fireAtTarget() {
	   if(isTargetInRange()) {
				 // About one tick in ten, fall speed is set to 1, and only when the turret's middle
				 // is above the target. Otherwise fall speed is cleared.
				 if( Math.abs(random.nextInt())%10 == 0 ) {
							if(this.getY()+(this.getHeight()/2) < target.getY()) {
									super.fallSpeed=1;
							}
				 } else {
				    super.fallSpeed = 0;
			   }

				 // shotTimer collects every delta, so a kind 1 turret at level 1 fires at most
				 // once per 7000 ms while the target is in range.
				 if(this.shotTimer>shotInterval) {
					   shotTimer = 0;
						 world.spawnProjectile(Projectile.KIND_NONE, this.getX(),this.getY()+this.getHeight());
				 }
	   }
	}

	// ai and update 
	private void updateAi() {	
		
			// target may not have been available when this piece was created
			if( target==null && world!=null ) {
	    		  target = world.player;
			}

			switch(kind) {
			 	 case 0: faceTarget(); break;
			 	 // Only kinds 0 and 1 have any AI. Kinds 2 and 3 only animate and turn.
			 	 case 1: fireAtTarget(); return;

			}
	}

	private boolean isTargetInRange() {
		int x1 = this.getX(),
		    y1 = this.getY(),
		    x2 = target.getX(),
		    y2 = target.getY();

		int a2 	 = (x2 - x1) * (x2 - x1);
		int b2 = (y2 - y1) * (y2 - y1);

		// a target level with us on either axis counts as out of range
		if(a2==0 || b2==0)
		   return false;


		try {
		    // This is the straight-line distance: dx 30 and dy 40 give 50, which is within a
		    // sightRange of 200.
		    double distance = Math.sqrt(a2 + b2);
		    return (distance <= sightRange);
    } catch(ArithmeticException e) {
    }

		return false;
	}

	///////////////////////////////////////////////////
	// some methods to control the direction of the piece

	public final void turnAround() {
		super.setDirection(-(super.getDirection()));
	}
}
