package unnamed;

import ixdalin.knights.Knights;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The main gameplay canvas for the Knights game.  This class handles the
 * basic rendering of the gameplay, logic for level advancement, and
 * transitions between the ready, loading, complete and game over screens.
 * A background {@link Thread} is used to perform the animation loop that
 * continually updates and renders the scene.  Once started, the thread runs
 * until the game session is ended.
 */
public final class GameView extends GameCanvas
        implements Runnable, CommandListener {
    /**
     * The state constants are assigned in declaration order from this counter, so PLAYING is 0,
     * LOADING 1, COMPLETE 2, GAMEOVER 3 and READY 4. Reordering the declarations changes every
     * value, and the fields are not final, so any code that assigns them alters every comparison
     * against state.
     */
    private static int stateCounter = 0;
    /** State in which the game is running and being updated */
    public static int STATE_PLAYING = stateCounter++;

    /**
     * State in which the update loop is paused and only the ready image is
     * drawn when rendering.
     */
    public static int STATE_LOADING = stateCounter++;

    /** Flag indicating that the game has played through all of the levels */
    public static int STATE_COMPLETE = stateCounter++;

    /** State in which the game over message is shown */
    public static int STATE_GAMEOVER = stateCounter++;

    /**
     * Flag indicating that a level has been loaded and the player is waiting
     * for gameplay to begin.
     */
    public static int STATE_READY = stateCounter++;

    /** Singleton instance of the game view canvas */
    public static GameView instance;

    /** The number of animation frames per second */
    private int fps = 0;

    /** Number of frames in rendered during the current one-second interval */
    private int frameCount = 0;

    /** Time at which the current FPS calculations started */
    private long fpsStartTime = 0;

    /** The root game level containing the tiled map data */
    private LevelView level;

    /** Background thread used to process updates and rendering */
    private Thread gameThread;

    /** Flag indicating whether the game is currently running */
    private boolean running;

    /** The current canvas state flag */
    public int state;

    /**
     * Flag indicating that the player has collected the exit pickup and
     * should advance to the next level.
     */
    private boolean advanceRequested;

    /** Time stamp of the moment when a state was set */
    private long stateStartTime;

    /** The current score value */
    private int score;

    /** The current level number */
    private int levelNumber;

    /** The font used for drawing the HUD */
    private Font hudFont;

    /** Cached image used by the ready screen */
    private Image readyImage;

    /** Menu command */
    private Command menuCommand;

    /**
     * Constructs a new instance.  This method initializes the canvas, the
     * HUD resources and the level view.
     */
    public GameView() {
        // Passing true suppresses key events for the game keys, so the player's movement comes
        // only from polling getKeyStates in handleInput.
        super(true);

        // The singleton is replaced each time a view is constructed, so getInstance returns the
        // most recently built canvas.
        instance = this;

        // Add the menu command
        menuCommand = new Command("Menu", Command.SCREEN, 1);
        addCommand(menuCommand);
        setCommandListener(this);

        // A failed image load is swallowed here, which leaves readyImage null; render dereferences
        // it in the ready and loading states.
        try {
            readyImage =
                Image.createImage("/ixdalin/knights/res/knightstale_GetReady.png");
            // The loading image is created but its reference is kept nowhere, so it is discarded
            // straight away.
            Image.createImage("/ixdalin/knights/res/knightstale_loading.png");
        } catch (Exception e) {
        }

        hudFont = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
        levelNumber = 1;
        level = new LevelView(getHeight(), getWidth());
    }

    /**
     * Sets the active internal state of this game, used to switch among the
     * various screens, such as ready, playing, complete, and loading.
     *
     * @param newState The new state constant to set
     */
    public final void setState(int newState) {
        state = newState;
        // Every state change restarts the timer that the run loop uses for the three-second ready,
        // complete and game over delays.
        stateStartTime = System.currentTimeMillis();
    }

    /**
     * Returns the singleton instance of this game.
     *
     * @return A reference to the existing game instance or <code>null</code>
     *         if there is none
     */
    public static final GameView getInstance() {
        return instance;
    }

    /**
     * Starts a new game at the first level in the sequence.
     */
    public final void startGame() {
        // A new level view brings a new player, so lives and health start afresh.
        level = new LevelView(getHeight(), getWidth());

        startLevel(1);
    }

    /**
     * Resets various state variables and transitions to the ready screen.
     */
    private void startLevel(int value) {
        // The score is cleared on each start, so startGame always begins from zero, whereas
        // applySave restores a saved score.
        level.loadLevel(value);
        levelNumber = value;
        score = 0;
        running = true;
        setState(STATE_READY);
        advanceRequested = false;

        // A loop thread that is still running is reused; one that has ended after a game over or
        // a completed game is replaced by a new one.
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }
    
    /**
     * Parameter order is level, score, hp, lives, but loadGame reads the values in the order
     * level, score, lives, hp and passes them in this order. The level starts as in startLevel;
     * the saved values are restored while the ready screen shows, before any update runs.
     */
    private void applySave(int levelNo, int curscore, int hp, int live) {
    	startLevel(levelNo);
    	score = curscore;
    	level.player.lives = live;
        level.player.health = hp;
    }

    /**
     * Displays the loading screen.
     */
    public final void showLoading() {
        setState(STATE_LOADING);
    }

    /**
     * Transitions to the ready state and shows a wait message.
     */
    public final void showReady() {

        setState(STATE_READY);
    }

    /**
     * Handles update and display of the game state.  This method loops
     * until the running flag is cleared.
     */
    public final void run() {
        // lastUpdate tracks time consumed by updates; elapsed is measured against it, so a slow
        // frame passes a larger step to updateWorld.
        long lastUpdate = System.currentTimeMillis();

        while (running) {
            long elapsed = System.currentTimeMillis() - lastUpdate;

            // While in the loading state, skip the game update and
            // rendering cycles
            if (state == STATE_LOADING) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                continue;
            }

            lastUpdate += elapsed;

            // Switch to a new level as needed
            if (advanceRequested) {
                levelNumber++;

                // Going past the level count ends the game in the complete state instead of
                // loading.
                if (levelNumber > level.getLevelCount()) {
                    setState(STATE_COMPLETE);
                } else {
                    level.loadLevel(levelNumber);
                }

                advanceRequested = false;
            }

            // Update the game state only while it is in progress
            if (state == STATE_PLAYING) {
                updateWorld(elapsed);
            }

            // Display the READY screen for a moment
            if (state == STATE_READY
                    && System.currentTimeMillis() - stateStartTime > 3000) {
                setState(STATE_PLAYING);
            }

            // Return to the main menu after complete or game over
            if ((state == STATE_GAMEOVER || state == STATE_COMPLETE)
                    && System.currentTimeMillis() - stateStartTime > 3000) {
                // Clearing running ends this loop after the current pass, so the render below
                // still happens once before the thread exits.
                running = false;
                Knights.getApp().activateMenu();
            }

            render();

            // Calculate the current FPS
            if (System.currentTimeMillis() - fpsStartTime > 1000) {
                fpsStartTime = System.currentTimeMillis();
                fps = frameCount;
                frameCount = 0;
            } else {
                frameCount++;
            }

            elapsed = System.currentTimeMillis() - lastUpdate;

            // Wait until 50ms have elapsed since the last time the game
            // state was updated
            if (elapsed < 50) {
                try {
                    Thread.sleep(50 - elapsed);
                } catch (Exception e) {
                }
            } else {
                try {
                    Thread.yield();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Advances the various game objects through their current state and
     * updates the view window position as needed.  This also checks for
     * input and collisions.
     *
     * @param elapsed The elapsed time in milliseconds
     */
    private void updateWorld(long elapsed) {
        // Order matters: input sets direction before the player moves, and the view follows the
        // moved player before the other sprites update.
        handleInput(elapsed);
        moveActor(level.player, elapsed);
        level.updateView();
        level.player.update(elapsed);
        updateSprites(elapsed);
        updateEffects(elapsed);
        updateActors(elapsed);
    }

    /**
     * Updates the state of all non-player active game objects.  Enemies will
     * be updated according to their current directional movement, while
     * item pickups are animated.
     *
     * @param elapsed The elapsed time in milliseconds
     */
    private void updateSprites(long elapsed) {
        Enumeration en = level.getSprites();

        // Move and animate the living characters and animate the pickups
        while (en.hasMoreElements()) {
            Sprite s = (Sprite) en.nextElement();

            if (s instanceof Piece) {
                Piece p = (Piece) s;

                // Dead pieces, and pieces that are not alive, are neither moved nor animated.
                if (p.state != Piece.STATE_DEAD && p.isAlive()) {
                    // Advance idle pieces inside the checked range
                    if (p.getDirection() == 0 && p.state != Piece.STATE_DEAD
                            && p.getX() > level.viewX
                            && p.getX() < level.viewX
                                     + level.getMapWidth()) {
                        p.advance();
                    }

                    // Update the position and animation frame
                    moveActor(p, elapsed);
                    p.update(elapsed);
                }
            } else if (s instanceof Pickup) {
                Pickup pu = (Pickup) s;
                pu.animate(elapsed);
            }
        }
    }

    /**
     * Updates the state of all visible popup effects.
     *
     * @param elapsed The elapsed time in milliseconds
     */
    private void updateEffects(long elapsed) {
        Enumeration en = level.getPopups();
        
        while (en.hasMoreElements()) {
            PopupEffect pe = (PopupEffect) en.nextElement();

            if (pe.isVisible()) {
                pe.update(elapsed);
            }
        }
    }

    /**
     * Updates the state of all active projectile objects.
     *
     * @param elapsed The elapsed time in milliseconds
     */
    private void updateActors(long elapsed) {
        Piece p;
        Enumeration en = level.getProjectiles();

        while (en.hasMoreElements()) {
            p = (Piece) en.nextElement();

            // Advance the active projectiles
            if (p.isAlive()) {
                moveActor(p, elapsed);
                p.update(elapsed);
            }
        }
    }

    /**
     * Processes keypad input from the player.  The left and right keys will
     * set the player direction.  Pressing the fire button will attempt to
     * start an attack, while the up key will cause the player to jump.
     *
     * @param elapsed The elapsed time in milliseconds
     */
    private void handleInput(long elapsed) {
        Player player = level.player;
        int keys = getKeyStates();

        // Change direction or use attack if alive
        if (player.isAlive()) {
            int dir = 0;

            // Left and right add opposing speeds, so holding both gives a direction of 0.
            if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                dir -= player.speed;
            }

            if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                dir += player.speed;
            }

            // Jump when the up key is pressed
            if ((keys & GameCanvas.UP_PRESSED) != 0) {
                player.jump(false);
            }

            // State 3 is the attack state that moveActor checks before resolving collisions.
            if ((keys & GameCanvas.FIRE_PRESSED) != 0 && player.canAttack()) {
                player.setState((byte) 3);
            }

            // Direction is written every frame, so releasing both keys stops horizontal movement.
            player.setDirection(dir);
        }
    }

    /**
     * Advances a piece according to its current direction and fall speed.  This
     * method will adjust the positions of the supplied pieces to prevent
     * overlaps with fixed world tiles.  For the player, collisions with
     * other sprites and projectiles are resolved as well.
     *
     * @param p The piece to advance
     * @param elapsed The elapsed time in milliseconds
     */
    private void moveActor(Piece p, long elapsed) {
        // Horizontal and vertical moves are resolved separately, with x first, so a blocked wall
        // does not cancel a fall.
        int x;
        int y;
        int dir;
        int fallSpeed;
        int[] hit;

        // Update the fall speed value used for jumping
        if (!p.isDead()) {
            // The fall speed grows by one per frame and acts as vertical velocity, so a falling
            // piece speeds up by a pixel per frame per frame.
            p.setFallSpeed(p.getFallSpeed() + 1);
        }

        // Determine the new position
        dir = p.getDirection();
        x = p.getX();
        hit = findTileHit(p, x + dir, p.getY());

        // Place the piece at the new position if no hit
        if (hit == null) {
            p.setPosition(x + dir, p.getY());
        } else {
            // Position the piece next to the tile
            if (dir > 0) {
                // The piece is placed one pixel left of the blocking column. Example: 16-pixel
                // tiles, a hit in column 5 and width 10 give x = 80 - 11 = 69.
                p.setPosition(level.columnToPixel(hit[0])
                        - (p.getWidth() + 1), p.getY());
            } else if (dir < 0) {
                // This is one pixel right of the blocking column's right edge.
                p.setPosition(level.columnToPixel(hit[0] + 1) + 1, p.getY());
            }

            // Any horizontal blockage reverses the piece; for projectiles this hides them.
            p.turnAround();
        }

        // Find the new position
        fallSpeed = p.getFallSpeed();
        y = p.getY();
        hit = findTileHit(p, p.getX(), y + fallSpeed);

        // Place the piece at the new position if no hit
        if (hit == null) {
            p.setPosition(p.getX(), y + fallSpeed);
        } else {
            // Position the piece above or below the tile
            if (fallSpeed > 0) {
                p.setPosition(p.getX(), level.rowToPixel(hit[1])
                        - p.getHeight());
            } else if (fallSpeed < 0) {
                // Upward hits place the piece just below the blocking row; resetFallSpeed then
                // clears the vertical speed.
                p.setPosition(p.getX(), level.rowToPixel(hit[1] + 1));
            }

            p.resetFallSpeed();

            if (p instanceof Projectile) {
                level.spawnPopup(2, p.getX(), p.getY());
            }
        }

        // For the player character, check for pickups, attacks, and hits
        if (p instanceof Player) {
            Player player = (Player) p;

            // Attack if in the attack state
            boolean attack = false;

            if (player.state == 3) {
                attack = true;
            }

            // Check for item pickup
            resolveCollisions(player, attack);
        }
    }

    /**
     * Renders the level and the HUD.
     *
     * <p>While playing, the level is painted together with the score.  The
     * player lives remaining are drawn on top, followed by the game over,
     * completion or ready screen depending on the state.</p>
     */
    private void render() {
        Graphics g = getGraphics();

        // Render the level and HUD in the active state
        if (state == STATE_PLAYING) {
            level.paint(g, 0, 0);

            // Draw the player's current score
            g.setColor(0xffffff);
            g.setFont(hudFont);
            // The score is right-aligned two pixels from the right edge.
            g.drawString("" + score, getWidth() - 2, 12, Graphics.TOP
                    | Graphics.RIGHT);
        }

        // Draw the player's current lives remaining
        g.drawImage(level.lifeImage, 6, 10, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + level.player.lives, 25, 12, Graphics.TOP
                | Graphics.LEFT);

        // Display the game over or complete message
        if (state == STATE_GAMEOVER) {
            // Draw the game over text
            g.setColor(0xffcc66);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.drawString("GAME OVER", getWidth() / 2, getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_COMPLETE) {
            // Draw the completion text
            g.setColor(0xffcc66);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.drawString("COMPLETE!!!", getWidth() / 2, getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_READY || state == STATE_LOADING) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight()); 
            // abs keeps the image's offset positive when it is larger than the screen, so it does
            // not stay centred in that case.
            int title_x = Math.abs((getWidth() - readyImage.getWidth()) / 2);
            int title_y = Math.abs((getHeight() - readyImage.getHeight()) / 2);
            g.drawImage(readyImage, title_x, title_y, Graphics.TOP | Graphics.LEFT);
        }

        // Draw the frames per second
        g.setColor(0xffffff);
        g.drawString("fps = " + fps, 0, getHeight() - (hudFont.getHeight()
                + 25), Graphics.TOP | Graphics.LEFT);

        // Display the completed buffer
        flushGraphics();
    }

    /**
     * Attempts to find a non-empty tile given an entity's position and its
     * intended destination.  This method will try to find the location of
     * the tile that caused the blockage.  When moving right, the first
     * blocking tile found is returned; when moving down, the one in the
     * smallest row; otherwise the last one.
     *
     * @param p The piece to test for obstructions
     * @param x The x pixel coordinate of the intended position
     * @param y The y pixel coordinate of the intended position
     *
     * @return The tile coordinates that are blocking the piece or
     *         <code>null</code> if there is no blockage
     */
    public final int[] findTileHit(Sprite p, int x, int y) {
        // The search box covers both the current and the target position, so a fast move cannot
        // skip over a thin tile.
        int sx = Math.min(p.getX(), x);
        int sy = Math.min(p.getY(), y);
        int ex = Math.max(p.getX(), x);
        int ey = Math.max(p.getY(), y);
        int[] hit;

        // Calculate the start and end tile intersections
        int sc = level.pixelToColumn(sx);
        int sr = level.pixelToRow(sy);
        // Subtracting 1 keeps a sprite that ends exactly on a tile boundary from reaching into the
        // next column or row.
        int ec = level.pixelToColumn(ex + p.getWidth() - 1);
        int er = level.pixelToRow(ey + p.getHeight() - 1);

        // Search the enclosed tile locations
        hit = null;

        COL_OUTER:
        for (int c = sc; c <= ec; c++) {
            for (int r = sr; r <= er; r++) {
                // Tiles outside the map count as blocked
                if (c < 0 || c >= level.pixelToColumn(level.getMapWidth())
                        || r < 0 || r >= level.pixelToRow(level.getMapHeight())
                        ||

                // A non-zero tile value blocks the piece
                        level.getTile(c, r) != 0) {
                    // Moving down keeps the smallest hit row, the nearest floor.
                    if (hit != null && y > p.getY() && r >= hit[1]) {
                        continue;
                    }
                    hit = new int[2];
                    hit[0] = c;
                    hit[1] = r;

                    // Moving right stops at the first hit column, the nearest wall. Otherwise the
                    // search keeps going, so the last hit in scan order is returned, which is the
                    // largest column and row, the nearest wall when moving left.
                    if (x > p.getX()) {
                        break COL_OUTER;
                    }
                }
            }
        }

        return hit;
    }

    /**
     * Performs a collision test between a piece and the rest of the
     * game world.  This method will test the piece against the level's
     * characters, pickups and projectiles, but not fixed tiles.
     *
     * @param p The piece to test for collisions
     * @param attack Flag indicating whether the player is attacking and should
     *      do damage instead of taking damage if there is a collision
     */
    private void resolveCollisions(Piece p, boolean attack) {
        Pickup pu;
        Piece gp;
        Enumeration en;

        Sprite s;

        // Check for sprite collisions
        en = level.getSprites();

        while (en.hasMoreElements()) {
            s = (Sprite) en.nextElement();

            if (p.collidesWith(s, true)) {
                if (s instanceof Piece && s.isVisible()) {
                    gp = (Piece) s;

                    // Damage the other piece when attacking while facing it
                    if (
                            // Attacks will score points and only hit when
                            // facing the correct way
                            attack && ((p.facingLeft && p.getX() > gp.getX())
                            || (!p.facingLeft && p.getX() < gp.getX()))) {
                        gp.damage(p.getRange());

                        // Add points when enemies are slain
                        if (!gp.isAlive()) {
                            score += 100;
                            level.spawnPopup(2, gp.getX(), gp.getY());
                        }
                    } else {
                        p.damage(gp.getRange());
                        gp.damage(1);

                        if (!p.isAlive()) {
                            level.spawnPopup(3, p.getX(), p.getY());
                        } else if (!gp.isAlive()) {
                            level.spawnPopup(2, gp.getX(), gp.getY());
                        }
                    }
                } else if (s instanceof Pickup) {
                    pu = (Pickup) s;

                    // The pickup kinds are points (0), extra life (1), level exit (2) and the
                    // pushable item (3).
                    switch (pu.kind) {
                    case 0:
                        score += 25;
                        level.spawnPopup(0, pu.getX(), pu.getY());
                        break;

                    case 1:
                        level.player.lives++;
                    	break;
                    	
                    case 2:
                        advanceRequested = true;
                        break;

                    case 3:
                        Player pl = (Player) p;

                        // Landing on the pushable item while falling bounces the player up at
                        // twice the fall speed. Example: a fall speed of 4 becomes -8.
                        if (!pl.isOnGround() && p.getFallSpeed() > 0) {
                            pu.playHitAnimation();
                            p.setFallSpeed(p.getFallSpeed() * -2);
                        } else if (p.getDirection() > 0) {
                            pu.move(p.speed, 0);
                        } else if (p.getDirection() < 0) {
                            pu.move(-p.speed, 0);
                        }
                    }

                    // Remove the pickup once it has been collected
                    if (pu.kind != 3) {
                        pu.deactivate();
                    }
                }
            }
        }

        // Check for projectile collisions
        en = level.getProjectiles();

        while (en.hasMoreElements()) {
            s = (Sprite) en.nextElement();

            if (p.collidesWith(s, true)) {
                if (s instanceof Piece && s.isVisible()) {
                    gp = (Piece) s;

                    // Damage the other piece when attacking while facing it
                    if (
                            // Attacks will score points and only hit when
                            // facing the correct way
                            attack && ((p.facingLeft && p.getX() > gp.getX())
                            || (!p.facingLeft && p.getX() < gp.getX()))) {
                        gp.damage(p.getRange());

                        // Add points when enemies are slain
                        if (!gp.isAlive()) {
                            score += 10;
                        }
                    } else {
                        // Damage the player and explode the projectile
                        gp.setVisible(false);
                        p.damage(gp.getRange());
                        level.spawnPopup(2, gp.getX(), gp.getY());
                    }
                }
            }
        }
    }

    /**
     * Attempts to load the game state from persistent storage into the
     * engine.  If the saved game data cannot be found, this method will
     * return <code>false</code> without affecting the current game.
     *
     * @return <code>true</code> if the saved game state is successfully
     *         loaded into the game engine; <code>false</code> if the save
     *         data cannot be found
     */
    public final boolean loadGame() {
    	RecordStore recordStore = null;
    	try {
    		// Passing true creates an empty store if none exists; getRecord(1) then throws, and
    		// the method returns false.
    		recordStore = RecordStore.openRecordStore("gamesave", true);
    		
    		ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
    		DataInputStream dis = new DataInputStream(bais);
        	// The record layout is four ints: level, score, lives, hp. Saving code must write them
        	// in the same order.
        	int curlevel = dis.readInt();
        	int curscore = dis.readInt();
        	int curlive = dis.readInt();
        	int curhp = dis.readInt();
        	
        	// The game is started before the streams are closed, so a later close failure still
        	// returns false after the game has begun.
        	applySave(curlevel, curscore, curhp, curlive);
    		dis.close();
    		bais.close();
		} catch (IOException ioe) {
			return false;
		} catch (RecordStoreException rse) {
			return false;
		} finally {
			try {
				if(recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException rsnoe) {
			} catch (RecordStoreException rse) {
			}
		} 
    	return true;
    }
    
    /**
     * Writes the current level, score, lives and hp, in the order that loadGame reads them, as
     * record 1 of the "gamesave" store. The store is created when missing, and record 1 is
     * replaced when it exists.
     */
    public final void saveGame() {
    	RecordStore recordStore = null;
    	try {
    		recordStore = RecordStore.openRecordStore("gamesave", true);
    		
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		DataOutputStream dos = new DataOutputStream(baos);
    		dos.writeInt(level.level);
    		dos.writeInt(score);
    		dos.writeInt(level.player.lives);
    		dos.writeInt(level.player.health);
    		byte[] record = baos.toByteArray();
    		if (recordStore.getNumRecords() == 0) {
    			recordStore.addRecord(record, 0, record.length);
    		} else {
    			recordStore.setRecord(1, record, 0, record.length);
    		}
    		dos.close();
		} catch (IOException ioe) {
		} catch (RecordStoreException rse) {
		} finally {
			try {
				if(recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreException rse) {
			}
		} 
    }

    /**
     * Reads the saved game record and returns <code>true</code> if it exists.
     * 
     */
    public final boolean hasSave() {
    	RecordStore recordStore = null;
    	try {
    		// Passing false makes a missing store throw instead of being created, so checking for
    		// a save never creates one.
    		recordStore = RecordStore.openRecordStore("gamesave", false);
    		
    		ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
    		bais.close();
    	}
		catch (IOException ioe) {
			return false;
		} catch (RecordStoreNotOpenException rsnoe) {
			return false;
		} catch (RecordStoreException rse) {
			return false;
		} finally {
			try {
				if(recordStore != null) {
					recordStore.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException rsnoe) {
			} catch (RecordStoreException rse) {
			}
		} 
    	return true;
    }

    /**
     * Responds to command events that have been triggered by the user.  The
     * menu command switches to the loading state, renders once and returns
     * to the main menu.
     *
     * @param cmd The command that was selected by the user
     * @param d The displayable associated with the command
     */
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == menuCommand) {
            // The loading state pauses the run loop while the menu is shown; the render call draws
            // the ready image once before the switch.
            showLoading();
            render();
            Knights.getApp().activateMenu();
        }
    }
}
