/*
 * Loads a bitmap font resource into one packed byte array and draws single characters from it.
 * load reads the glyph table once, recording each character code, advance and byte range. drawChar
 * finds the character's position in charString, unpacks its pixels into the shared pixels buffer
 * through buildGlyph, and passes that buffer to n.drawRgb. Colour, outline and shadow settings are
 * applied inside buildGlyph, so a change affects the next character drawn.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
  private static int reservedCount = 0;
  private static int instanceCount = 0;
  private int id;
  private boolean loaded = false;
  private char[] chars;
  private int charCount;
  private int size;
  private byte[] bitmap;
  private String charString;
  /**
   * offsets[k] is where glyph k starts in bitmap and offsets[k + 1] is where it ends, so the last
   * entry equals the total byte count.
   */
  private int[] offsets;
  private byte[] advances;
  private int bitsPerPixel;
  private int byteShift;
  private int pixelMask;
  private int valueShift;
  private int valueMask;
  public int spaceWidth;
  private int[] pixels;
  private int color;
  private int extraSpacing;
  private boolean outlineEnabled;
  private int outlineColor;
  private int shadow = 0xFF000000;
  public static int defaultSpacing = 0;
  
  public BitmapFont()
  {
    instanceCount++;
    this.id = instanceCount;
  }
  
  public BitmapFont(String path)
  {
    instanceCount++;
    this.id = instanceCount;
    load(path);
  }
  
  private boolean load(String path)
  {
    this.color = 0xFF000000;
    this.outlineColor = 0xFF000000;
    this.outlineEnabled = true;
    this.bitsPerPixel = 1;
    this.spaceWidth = 6;
    if (path.charAt(0) != '/') {
      path = "/" + path;
    }
    try
    {
      InputStream in;
      if ((in = n.openResource(path)) == null)
      {
        new StringBuffer().append("!!!Error!!! Can't load bitmap font data: ").append(path);
        return false;
      }
      int low;
      if ((low = in.read()) == -1) {
        return false;
      }
      int high;
      if ((high = in.read()) == -1) {
        return false;
      }
      // The header is a little-endian 16-bit glyph count, then one byte for glyph height (size)
      // and one byte for bits per pixel.
      this.charCount = (low | high << 8);
      this.chars = new char[this.charCount];
      this.advances = new byte[this.charCount];
      if ((this.size = in.read()) == -1) {
        return false;
      }
      this.pixels = new int[this.size * this.size << 1];
      this.bitsPerPixel = in.read();
      this.byteShift = (4 - this.bitsPerPixel);
      if (this.bitsPerPixel == 1)
      {
        this.pixelMask = 7;
        this.valueMask = 1;
        this.valueShift = 0;
      }
      else
      {
        this.pixelMask = 3;
        this.valueMask = 3;
        this.valueShift = 1;
      }
      this.offsets = new int[this.charCount + 1];
      this.offsets[0] = 0;
      ByteArrayOutputStream bitmapBytes = new ByteArrayOutputStream();
      byte[] charBytes = new byte[2];
      byte[] glyphBytes = new byte[1000];
      for (int k = 0; k < this.charCount; k++)
      {
        if (in.read(charBytes, 0, 2) == -1) {
          return false;
        }
        this.chars[k] = ((char)(charBytes[0] & 0xFF | (charBytes[1] & 0xFF) << 8));
        int advance;
        if ((advance = in.read()) == -1) {
          return false;
        }
        this.advances[k] = ((byte)advance);
        // Each glyph stores advance * size pixels. For example, advance 6 and size 12 give 72
        // pixels, so 72 >> 3 = 9, plus 1, is 10 bytes at one bit per pixel, or 72 >> 2 = 18, plus
        // 1, is 19 bytes at two.
        int glyphLength = 1 + (this.advances[k] * this.size >> this.byteShift);
        int bytesRead = in.read(glyphBytes, 0, glyphLength);
        this.offsets[(k + 1)] = (this.offsets[k] + glyphLength);
        bitmapBytes.write(glyphBytes, 0, glyphLength);
        if (bytesRead == -1) {
          return false;
        }
      }
      in.close();
      this.bitmap = bitmapBytes.toByteArray();
      bitmapBytes.close();
      this.charString = new String(this.chars);
      this.loaded = true;
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
  
  public final void setColor(int color)
  {
    this.color = (color | 0xFF000000);
  }
  
  public final void setOutlineColor(int color)
  {
    // Passing -1, which equals 0xFFFFFFFF, turns the outline off, and outline pixels then stay
    // transparent.
    if (color == -1)
    {
      this.outlineEnabled = false;
    }
    else
    {
      this.outlineEnabled = true;
      this.outlineColor = (0xFF000000 | color);
    }
  }
  
  /**
   * Returns how far to move the pen: spaceWidth for a space, drawn as nothing, and 0 for '|', for
   * characters not in the font, or before a successful load.
   */
  public final int drawChar(Graphics g, char c, int x, int y)
  {
    if (c == ' ') {
      return this.spaceWidth;
    }
    if (c == '|') {
      return 0;
    }
    if (!this.loaded) {
      return 0;
    }
    int i;
    if ((i = indexOf(c)) == -1) {
      return 0;
    }
    // This overwrites the instance's shared pixels buffer, so glyphs are built and drawn one at a
    // time.
    buildGlyph(i, this.pixels);
    byte advance = this.advances[i];
    n.drawRgb(g, this.pixels, 0, advance, x, y, advance, this.size, true, true, 0);
    return advance;
  }
  
  public final void setSpacing(int spacing)
  {
    this.extraSpacing = spacing;
  }
  
  public final int getSize()
  {
    return this.size;
  }
  
  public final int getAdvance(char c)
  {
    if (c == ' ') {
      return this.spaceWidth;
    }
    if (c == '|') {
      return 0;
    }
    int i;
    if ((i = indexOf(c)) == -1) {
      return 0;
    }
    return this.advances[i];
  }
  
  /**
   * String.indexOf returns the first match, so a character code listed twice always resolves to
   * its first glyph.
   */
  private int indexOf(char c)
  {
    return this.charString.indexOf(c);
  }
  
  /**
   * For example, setShadow(0x80) stores 0x80000000, which buildGlyph then uses as the alpha of
   * every non-transparent pixel; the default 0xFF alpha leaves pixels unchanged.
   */
  public final void setShadow(int alpha)
  {
    this.shadow = (alpha << 24);
  }
  
  public final void resetShadow()
  {
    this.shadow = 0xFF000000;
  }
  
  private void buildGlyph(int index, int[] rgb)
  {
    int pixelCount = this.size * this.advances[index];
    int i;
    if (rgb == null) {
      rgb = new int[pixelCount];
    }
    for (i = pixelCount; --i >= 0;)
    {
      int byteIndex = i >> this.byteShift;
      // For example, pixel 13 at one bit per pixel reads bit 5 of the glyph's byte 1; at two bits
      // per pixel it reads bits 2 and 3 of byte 3.
      int bitShift = (i & this.pixelMask) << this.valueShift;
      int value = this.bitmap[(this.offsets[index] + byteIndex)] >> bitShift & this.valueMask;
      // A stored value of 1 gives the fill colour and 2 or 3 gives the outline colour when the
      // outline is enabled; 0, or outline while disabled, stays transparent as 0.
      if (--value == 0) {
        rgb[i] = (0xF000000 | this.color);
      } else if ((this.outlineEnabled) && (value > 0)) {
        rgb[i] = (0xF000000 | this.outlineColor);
      } else {
        rgb[i] = 0;
      }
      if ((rgb[i] != 0) && ((this.shadow & 0xFF000000) != 0xFF000000))
      {
        rgb[i] &= 0xFFFFFF;
        rgb[i] |= this.shadow;
      }
    }
  }
}
