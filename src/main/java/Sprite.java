import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite of the wrapper's screens. Its resource, big-endian:
 * the number of animations (1 byte); for each, the number of frames (1 byte);
 * for each frame its delay in ticks (1 byte) and its x, y, width and height
 * in the image (2 bytes each); then the image's length (4 bytes) and its PNG.
 */
public final class Sprite {

    private Image image;                    // the image that holds all frames
    private byte[][] delays;                // [animation][frame] delay in ticks
    private short[][] frames;               // [animation][frame * 4 + 0..3] x, y, width, height
    private Image[][] frameImages;          // frames cut by prepare(), null where not cut
    private int regionX, regionY, regionWidth, regionHeight;

    /**
     * Reads the sprite from data, starting at offset.
     */
    public void load(byte[] data, int offset) throws IOException {
        // The stream counts from offset, so the header is read starting there.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
        int animCount = in.readUnsignedByte();
        delays = new byte[animCount][];
        frames = new short[animCount][];
        for (int a = 0; a < animCount; a++) {
            int frameCount = in.readUnsignedByte();
            delays[a] = new byte[frameCount];
            frames[a] = new short[frameCount * 4];
            for (int f = 0; f < frameCount; f++) {
                // readByte is signed, so a delay byte of 200 reads as -56.
                delays[a][f] = in.readByte();
                for (int i = 0; i < 4; i++) {
                    frames[a][f * 4 + i] = in.readShort();
                }
            }
        }
        int length = in.readInt();
        // available() is what is left of data, so this is the PNG's absolute index; with one
        // animation of one frame and offset 0, 1 + 1 + 9 + 4 = 15.
        int imageOffset = data.length - in.available();
        image = Image.createImage(data, imageOffset, length);
        frameImages = new Image[animCount][];
    }

    public int getFrameCount(int anim) {
        return delays[anim].length;
    }

    public int getDelay(int anim, int frame) {
        return delays[anim][frame];
    }

    /**
     * Picks the part of the image whose frames prepare() cuts;
     * -1 for width or height reaches the image's edge.
     */
    public void setRegion(int x, int y, int width, int height) {
        regionX = x;
        regionY = y;
        // With -1, the region runs to the edge: an image 64 wide and x = 32 give width 32.
        regionWidth = (width < 0) ? image.getWidth() - x : width;
        regionHeight = (height < 0) ? image.getHeight() - y : height;
    }

    /**
     * Cuts each frame inside the region into an image of its own, once.
     */
    public void prepare() {
        for (int a = 0; a < frames.length; a++) {
            // A frame outside the region stays null here, and draw cuts it from the full image.
            frameImages[a] = new Image[delays[a].length];
            for (int f = 0; f < delays[a].length; f++) {
                short[] r = frames[a];
                int i = f * 4;
                // Only a frame lying wholly inside the region is cut; one crossing its edge is
                // left uncut.
                if (r[i] >= regionX && r[i + 1] >= regionY
                        && r[i] + r[i + 2] <= regionX + regionWidth
                        && r[i + 1] + r[i + 3] <= regionY + regionHeight) {
                    frameImages[a][f] = Image.createImage(image, r[i], r[i + 1], r[i + 2], r[i + 3], 0);
                }
            }
        }
    }

    /**
     * Draws a frame at (x + dx, y + dy) with the Graphics anchor (0: TOP|LEFT).
     */
    public void draw(Graphics g, int anim, int frame, int x, int y, int anchor, int dx, int dy) {
        Image[] cut = frameImages[anim];
        // A cut frame and drawRegion give the same pixels, so prepare changes only how a frame is
        // drawn.
        if (cut != null && cut[frame] != null) {
            g.drawImage(cut[frame], x + dx, y + dy, anchor);
        } else {
            short[] r = frames[anim];
            int i = frame * 4;
            g.drawRegion(image, r[i], r[i + 1], r[i + 2], r[i + 3], 0, x + dx, y + dy, anchor);
        }
    }
}
