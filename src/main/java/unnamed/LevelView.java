package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Represents the current level being viewed (or rather, played).
 */

public final class LevelView extends LayerManager
{
    private static LevelView instance;
    
    /**
     * Static, so every LevelView shares one table; each constructor call rewrites the same nine
     * codes in row 0, and rows 1 and 2 are never filled.
     */
    private static final byte[][] tileCodes = new byte[3][9];
    
    private TiledLayer backgroundLayer;
    private TiledLayer barrierLayer;
    public Player player;

    private Vector sprites = new Vector();
    private Vector popups = new Vector();
    private Vector projectiles = new Vector();

    private int viewHeight;
    private int viewWidth;
    private int unitSize;
    private int rowCount;

    public int viewX;
    private int viewY;
    
    private Image heroImage;
    private Image headImage;
    private Image batImage;
    private Image hedgehogImage;
    private Image knightImage;
    private Image springImage;
    private Image coinImage;
    private Image heartImage;
    private Image checkpointImage;
    private Image pointsImage;
    private Image boomImage;
    private Image playerBoomImage;
    private Image projectileImage;
    public Image lifeImage;

    public int level;

    /** Creates a new instance of LevelView */
    public LevelView(int viewHeight, int viewWidth)
    {
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        
        //tile codes
        tileCodes[0][0] = 19; //tiny heart
        tileCodes[0][1] = 20; //coin
        tileCodes[0][2] = 21; //checkpoint
        tileCodes[0][3] = 22; //spring
        tileCodes[0][4] = 23; //eyeball
        tileCodes[0][5] = 24; //bat
        tileCodes[0][6] = 25; //hedgehog
        tileCodes[0][7] = 26; //player start
        tileCodes[0][8] = 27; //knight
        
        // The view is split into five units across, e.g. a 240 pixel wide view gives a unit size
        // of 48.
        this.unitSize = viewWidth / 5;
        rowCount = 5;
        
        //create the images
        try
        {
            heroImage = Image.createImage("/ixdalin/knights/res/hero.png");
            headImage = Image.createImage("/ixdalin/knights/res/head.png");
            batImage = Image.createImage("/ixdalin/knights/res/bat.png");
            hedgehogImage = Image.createImage("/ixdalin/knights/res/hedgehog.png");
            knightImage = Image.createImage("/ixdalin/knights/res/knight.png");
            springImage = Image.createImage("/ixdalin/knights/res/spring.png");
            heartImage = Image.createImage("/ixdalin/knights/res/heart.png");
            coinImage = Image.createImage("/ixdalin/knights/res/coin.png");
            checkpointImage = Image.createImage("/ixdalin/knights/res/checkpoint.png");
            pointsImage = Image.createImage("/ixdalin/knights/res/points.png");
            boomImage = Image.createImage("/ixdalin/knights/res/boom.png");
            playerBoomImage = Image.createImage("/ixdalin/knights/res/boomplayer.png");
            projectileImage = Image.createImage("/ixdalin/knights/res/projectile.png");
            // This image and the two loaded after it are created but never stored, so they only
            // check that creation succeeds.
            Image.createImage(unitSize, rowCount);
            lifeImage = Image.createImage("/ixdalin/knights/res/life.png");
            Image.createImage("/ixdalin/knights/res/numbers.png");
            Image.createImage(30, 7);
        }
        catch (Exception e)
        {
            // A failed load is only logged, so any image after the failing one stays null and
            // later sprite construction receives null.
            System.out.println("Error while trying to load images");
        }
        
        // Only the most recently constructed view is returned by getInstance().
        instance = this;
        level = 0;
    }

    /**
     * Loads a level and changes the view to the new level
     */

    public final void loadLevel(int level)
    {
        // Old layers and sprites must be detached before new ones are appended, or both levels
        // would draw together.
        clearLevel();
        
        //set the level
        this.level = level;
        
        //load the barrier layer for the level
        barrierLayer = loadLayer(level, (byte) 1);
        // The barrier layer is appended before the background, so it is drawn on top.
        append(barrierLayer);
        
        //load the background layer for the level
        backgroundLayer = loadLayer(level, (byte) 2);
        append(backgroundLayer);
        
    }
    
    /**
     * Clears all the game objects (layers / sprite arrays) before loading a new level
     */
    
    private void clearLevel()
    {
        //remove barrier & background layers
        if (barrierLayer != null)
            remove(barrierLayer);
        if (backgroundLayer != null)
            remove(backgroundLayer);
        // The player is detached but kept, so spawnPlayer reuses it and its lives carry over
        // between levels.
        if (player != null)
            remove(player);
        
        // remove all elements from each of the arrays
        Sprite s;
        Enumeration e;
        for (e = sprites.elements(); e.hasMoreElements(); )
        {
            s = (Sprite) e.nextElement();
            remove(s);
        }
        for (e = popups.elements(); e.hasMoreElements(); )
        {
            remove((PopupEffect) e.nextElement());
        }
        for (e = projectiles.elements(); e.hasMoreElements(); )
        {
            remove((Projectile) e.nextElement());
        }

        // empty all the arrays
        sprites.removeAllElements();
        popups.removeAllElements();
        projectiles.removeAllElements();
        
    }
    
    /** spawns a player at the location given by columnStart and rowStart */
    private void spawnPlayer(int columnStart, int rowStart, boolean onGround)
    {
        // Only the first spawn creates the player, with 32 by 32 frames; later spawns reuse the
        // same object.
        if (player == null)
            player = new Player(heroImage, 32, 32);
        else
            System.out.println("Player already exists...");
        player.spawn(columnStart, rowStart, onGround);
        System.out.println("starting player at: x = " + columnStart + " y = " + rowStart);
    }
    
    /** Reads the layer file for the specified level and the specified layer (1 = barrier, otherwise background) */
    private TiledLayer loadLayer(int level, byte layer)
    {
        int mapColumns = 0;
        
        String mapFile = null;
        String image_mapFile = null;
        
        int mapRows = 0;
        
        TiledLayer tempLayer = null;
        
        //get the map name and its tile image
        switch(level)
        {
            // Only levels 1 to 3 are known; any other value leaves mapFile null, so the map name
            // comparison throws and the exception is caught below, returning null.
            case 1:
                mapFile = "World Onea";
                image_mapFile = "/ixdalin/knights/res/worldone.png";
                break;
            case 2:
                mapFile = "World Oneb";
                image_mapFile = "/ixdalin/knights/res/worldone.png";
                break;
            case 3:
                mapFile = "World Onec";
                image_mapFile = "/ixdalin/knights/res/worldone.png";
                break;
            default:
                break;
        }
        
        System.out.println("Loading map file: " + image_mapFile);
        
        //in each level file, the barrier layer is located under [mapfile] (33) and the background under [mapfile] (64)
        //so set the correct one to take
        int layerStart = 0;
        
        if (layer == 1)
        {
            System.out.println("Loading Barrier");
            layerStart = 33;
        }
        else
        {
            System.out.println("Loading Background");
            layerStart = 64;
        }
        
        //first, open the file
        InputStream ifs = null;
        try
        {
            
            String fileinfo;
            int cell = 0;
            byte[] buffer = null;
            String bufferStr = null;
            
            ifs = this.getClass().getResourceAsStream("/ixdalin/knights/res/levels.dat");
            
            boolean found = false; // found an instance of the map file we're looking for?
            int fileChar = ifs.read();
            
            // read characters until the map is found or there's nothing left to read
            while((fileChar != -1) && !found)
            {
                
                //look for the map name
                if (fileChar == layerStart)
                {
                    // The name runs up to byte 126 and is compared without regard to case.
                    fileinfo = readToken(ifs, (byte)126).toLowerCase();
                    if (fileinfo.equals(mapFile.toLowerCase()))
                    {
                        found = true;
                    }
                    
                }
                
                if (!found)
                    fileChar = ifs.read();
                
                // Reaching the end of the file without a match is turned into an exception, caught
                // below, so the layer comes back null.
                if (fileChar == -1)
                {
                    throw new Exception("unknown level: " + mapFile);
                }
                
            }
            
            //read in the whole level layer
            buffer = new byte[2];
            // column count
            ifs.read(buffer);
            String columnStr = new String(buffer, 0, buffer.length);
            
            // row count
            ifs.read(buffer);
            bufferStr = new String(buffer, 0, buffer.length);
            
            mapRows = Integer.parseInt(bufferStr);
            mapColumns = Integer.parseInt(columnStr);
            
            // Tiles are 20 by 20 pixels, so grid cell (x, y) maps to pixel (x * 20, y * 20) in the
            // spawns below.
            tempLayer = new TiledLayer(mapColumns, mapRows, Image.createImage(image_mapFile), 20, 20);
            cell = 0;
            int tilecode = 0;
            for (int y = 0; y < mapRows; y++)
            {
                for (int x = 0; x < mapColumns; x++)
                {
                    // Each cell is two ASCII bytes and is trimmed, so a single digit may be padded
                    // with a space; a short read leaves the cell at 0.
                    if ((cell = ifs.read(buffer)) > 0)
                    {
                        bufferStr = (new String(buffer, 0, buffer.length)).trim();
                        tilecode = Byte.parseByte(bufferStr);
                        if (tilecode == tileCodes[0][7]) // player starts here
                        {
                            // The player start cell is not cleared and keeps its code in the
                            // layer.
                            spawnPlayer(x * 20, y * 20, true);
                        }
                        else if (tilecode == tileCodes[0][4]) // eyeball
                        {
                            Turret eyeball = new Turret(headImage, 26, 27, 0);
                            eyeball.spawnAt(x * 20, y * 20);
                            // Inserting at index 0 puts each entity in front of everything added
                            // so far.
                            insert(eyeball, 0);
                            this.sprites.addElement(eyeball);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][5]) // bat
                        {
                            Turret bat = new Turret(batImage, 20, 17, 1);
                            
                            bat.spawnAt(x * 20, y * 20);
                            insert(bat, 0);
                            this.sprites.addElement(bat);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][6]) // hedgehog
                        {
                            Turret hedgehog = new Turret(hedgehogImage, 21, 18, 2);
                            hedgehog.spawnAt(x * 20, y * 20);
                            insert(hedgehog, 0);
                            this.sprites.addElement(hedgehog);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][8]) // knight
                        {
                            Turret knight = new Turret(knightImage, 36, 39, 3);
                            knight.spawnAt(x * 20, y * 20);
                            insert(knight, 0);
                            this.sprites.addElement(knight);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][3]) // spring
                        {
                            Pickup spring = new Pickup(springImage, 28, 19);
                            spring.spawn(x * 20, y * 20, 3);
                            insert(spring, 0);
                            this.sprites.addElement(spring);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][1]) // coin
                        {
                            Pickup coin = new Pickup(coinImage, 8, 8);
                            coin.spawn(x*20, y*20, 0);
                            insert(coin, 0);
                            this.sprites.addElement(coin);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][0]) // tiny heart
                        {
                            Pickup heart = new Pickup(heartImage, 14, 15);
                            heart.spawn(x*20, y*20, 1);
                            insert(heart, 0);
                            this.sprites.addElement(heart);
                            tempLayer.setCell(x, y, 0);
                        }
                        else if (tilecode == tileCodes[0][2]) // checkpoint
                        {
                            Pickup checkPoint = new Pickup(checkpointImage, 15, 26);
                            // The checkpoint is raised by half its height, e.g. 26 pixels tall
                            // moves it up 13.
                            checkPoint.spawn(x * 20, y * 20 - checkPoint.getHeight() / 2, 2);
                            insert(checkPoint, 0);
                            sprites.addElement(checkPoint);
                            tempLayer.setCell(x, y, 0);
                        }
                        else
                        {
                            tempLayer.setCell(x, y, tilecode);
                        }
                    }
                } //end loop through column
            } //end loop through rows
            // The player is inserted last at index 0, so it is drawn in front of every sprite from
            // this layer.
            if (player != null)
                insert(player, 0);
        }
        catch(Exception e)
        {
            System.out.println("Exception loading map file  :  ERROR: " + e.toString());
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (ifs != null)
                    ifs.close();
            }
            catch (IOException e)
            {
            }
        }
        
        // On any failure this is null or partly filled, and the caller still appends it.
        return tempLayer;
        
    }
    
    /** Reads characters up to the delimiter; returns null if the stream ends first */
    private String readToken(InputStream ifs, byte delimiter)
    {
        try
        {
            int tempbyte = 0;
            StringBuffer str = new StringBuffer();
            
            // An immediately empty stream is reported as null rather than an empty string.
            if ((tempbyte = ifs.read()) == -1)
                return null;
            do
            {
                if (tempbyte == delimiter)
                {
                    return str.toString();
                }
                str.append((char)tempbyte);
            }
            while((tempbyte = ifs.read()) != -1);
            
            // Hitting end of stream before the delimiter also gives null, which makes the caller's
            // toLowerCase throw.
            return null;
        }
        catch (IOException e)
        {
            System.out.println("IOException: " + e);
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Updates the viewX and viewY values
     */

    public final void updateView()
    {
        if (player == null)
        {
            viewX = 0;
            viewY = 0;
        }
        else
        {
            // Example: player at x 100 and 32 wide, in a 240 wide view: 100 + 16 - 120 = -4,
            // clamped to 0.
            viewX = player.getX() + (player.getWidth() / 2) - (viewWidth / 2); //scroll the view so the player is in the center of the view
            
            if (viewX < 0)
                viewX = 0;
            else if (viewX + viewWidth > barrierLayer.getWidth()) //keep the view inside the barrier layer
                viewX = barrierLayer.getWidth() - viewWidth;
            
            // Places the player's centre two thirds down, e.g. a 320 high view puts it 213 pixels
            // from the top.
            viewY = player.getY() + (player.getHeight() / 2) - ((viewHeight / 3) * 2); //scroll the view so the player is two thirds down the view
            
            if (viewY < 0)
                viewY = 0;
            else if (viewY + viewHeight > barrierLayer.getHeight()) //keep the view inside the barrier layer
                viewY = barrierLayer.getHeight() - viewHeight;
        }
        
        setViewWindow(viewX, viewY, viewWidth, viewHeight);
    }
    
    /**
     * Translates a pixel X-value into a grid column
     */
    
    public final int pixelToColumn(int pixels)
    {
        // All grid conversions use the barrier layer's cell size and fail before a level is
        // loaded.
        return pixels / barrierLayer.getCellWidth();
    }
    
    /**
     * Translates a pixel Y value into a grid row
     */
    
    public final int pixelToRow(int pixels)
    {
        return pixels / barrierLayer.getCellHeight();
    }
    
    /**
     * Translates a grid column into an X (pixel) value
     */
    
    public final int columnToPixel(int columns)
    {
        return columns * barrierLayer.getCellWidth();
    }
    
    /**
     * Translates a grid row into a Y (pixel) value
     */
    
    public final int rowToPixel(int rows)
    {
        return rows * barrierLayer.getCellHeight();
    }
    
    /**
     * Returns the width of the level in pixels.
     */
    
    public final int getMapWidth()
    {
        return barrierLayer.getWidth();
    }
    
    /**
     * Returns the height of the level in pixels.
     */
    
    public final int getMapHeight()
    {
        return barrierLayer.getHeight();
    }
    
    /**
     * Returns the tile of the barrier layer at the specified column and row.
     */
    
    public final int getTile(int x, int y)
    {
        return barrierLayer.getCell(x, y);
    }
    
    /**
     * Returns sprites
     */
    
    public final Enumeration getSprites()
    {
        return sprites.elements();
    }
    
    /**
     * Returns popups
     */
    
    public final Enumeration getPopups()
    {
        return popups.elements();
    }
    
    /**
     * Spawns a popup effect
     *
     */
    
    public final void spawnPopup(int type, int posX, int posY)
    {
        Enumeration e;
        PopupEffect p;
        boolean foundInactive = false;
        
        //first go through existing popups to find an inactive one to "reuse"
        //(go through popups, check for one that's not visible, and activate it)
        for (e = popups.elements(); e.hasMoreElements() && !foundInactive;)
        {
            p = (PopupEffect)e.nextElement();
            
            // Only a popup of the same type is reused, since each type has its own image and frame
            // size.
            if (p.effectType == type)
            {
                // An invisible popup is treated as finished and free to reactivate.
                if (!p.isVisible())
                {
                    foundInactive = true;
                    p.activate(posX, posY);
                }
            }
        }
        
        //if no popup was found that was both the correct type and
        //inactive, then create a new one
        if (foundInactive == false)
        {
            PopupEffect popUp;
            
            //create the popup for the type and activate it at the location
            switch(type)
            {
                case 0: //25 points
                    System.out.println("adding 25 points");
                    popUp = new PopupEffect(pointsImage, 16, 16, 0);
                    popups.addElement(popUp);
                    insert(popUp, 0);
                    popUp.activate(posX, posY);
                    break;
                case 1: //50 points
                    popUp = new PopupEffect(pointsImage, 16, 16, 1);
                    popups.addElement(popUp);
                    insert(popUp, 0);
                    popUp.activate(posX, posY);
                    break;
                case 2: //boom graphic for death
                    popUp = new PopupEffect(boomImage, 18, 13, 2);
                    popups.addElement(popUp);
                    insert(popUp, 0);
                    popUp.activate(posX, posY);
                    break;
                case 3: //player boom
                    popUp = new PopupEffect(playerBoomImage, 12, 12, 3);
                    popups.addElement(popUp);
                    insert(popUp, 0);
                    popUp.activate(posX, posY);
                    break;
                // An unknown type shows nothing.
                default:
                    break;
            }
        }
    }
    
    /**
     * Returns projectiles
     */
    
    public final Enumeration getProjectiles()
    {
        return projectiles.elements();
    }
    
    /**
     * Spawns a projectile
     *
     */
    
    public final void spawnProjectile(int direction, int spawnX, int spawnY)
    {
        Enumeration e;
        boolean foundInactive = false;
        Projectile p;
        
        //first go through existing projectiles to find an inactive one to "reuse"
        //(go through projectiles, check for one that's not visible, and activate it)
        for (e = projectiles.elements(); e.hasMoreElements() && !foundInactive;)
        {
            p = (Projectile)e.nextElement();

            // Any invisible projectile is reused, and the loop stops at the first match.
            if (!p.isVisible())
            {
                foundInactive = true;
                p.spawn(spawnX, spawnY, direction);
            }
        }
        
        //if no projectile was found that was inactive, then create a new one
        if (foundInactive == false)
        {
            Projectile proj = new Projectile(projectileImage, 11, 11);
            projectiles.addElement(proj);
            insert(proj, 0);
            proj.spawn(spawnX, spawnY, direction);
        }
    }
    
    /** Returns the instance of the current LevelView object */
    public static final LevelView getInstance()
    {
        return instance;
    }
    
    /**
     * Returns the number of levels
     */
    
    public final int getLevelCount()
    {
        // Fixed value: the levels that loadLayer knows.
        return 3;
    }
}
