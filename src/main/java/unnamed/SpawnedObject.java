/*
 * A non-colliding animated marker that TileMap.draw adds to GameScene.objects when tile 29 comes
 * into view while the player's boostReady is set. Each update shifts it opposite to the camera and
 * vertical shift and advances its animation. It raises GameScene.objectRemoved once the game is
 * over or once it has moved far enough left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.Bitmap;

public final class SpawnedObject extends GameObject {

    public SpawnedObject(int x, int y, GamePlayScreen game) {
        System.out.println("init spawn obj");
        typeId = 310;

        // x and y arrive as the tile's screen pixel. The marker sits three tiles right of it and
        // half a tile plus 10 pixels below it.
        y += (TileMap.tileSize / 2 + 10);
        x += TileMap.tileSize * 3;
        animation = new AnimationPlayer(this);
        animation.addFramesFromImages(GamePlayResources.startPointBitmaps, 450);


        position = new Point2();
        position.x = x + animation.getFrameWidth() / 2;
        position.y = y + TileMap.tileSize - animation.getFrameHeight() / 2;
        height = 10;

        bounds = new CollRect(this, width, height);
        // Recomputed after bounds exist, so that the collision box's bottom edge lands on y +
        // tileSize.
        position.y = (float) ((float) y + (float) TileMap.tileSize - (float) bounds.getHeight() / 2);
        bounds.setBounds(this, width, height);
    }

    public final void update() {
        position.x -= PlayerCharacter.cameraShift;
        position.y -= PlayerCharacter.verticalShift;
        if (GameScene.isGameOver || position.x + animation.getFrameWidth() / 2 < -GameManager.percentToWidth(100.0F)) {
            GameScene.objectRemoved = true;
        }

        bounds.setBounds(this, width, height);
        animation.updateAnimation();

    }

    public final void render(Graphics g) {
        Bitmap.drawSprite(g, animation.frameSets[animation.currentState][animation.currentFrame],
                (position.x - animation.getFrameWidth() / 2),
                (position.y - animation.getFrameHeight() / 2));
    }

    public final boolean collidesWith(GameObject go) {
        return false;
    }

    public final void onEvent(int i) {
    }

    public final void reset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
