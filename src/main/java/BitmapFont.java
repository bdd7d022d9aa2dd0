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
  private int shadow = -16777216;
  public static int defaultSpacing = 0;
  
  public BitmapFont()
  {
    instanceCount++;
    this.id = instanceCount;
  }
  
  public BitmapFont(String paramString)
  {
    instanceCount++;
    this.id = instanceCount;
    load(paramString);
  }
  
  private boolean load(String paramString)
  {
    this.color = -16777216;
    this.outlineColor = -16777216;
    this.outlineEnabled = true;
    this.bitsPerPixel = 1;
    this.spaceWidth = 6;
    if (paramString.charAt(0) != '/') {
      paramString = "/" + paramString;
    }
    try
    {
      InputStream localInputStream;
      if ((localInputStream = n.openResource(paramString)) == null)
      {
        new StringBuffer().append("!!!Error!!! Can't load bitmap font data: ").append(paramString);
        return false;
      }
      int i;
      if ((i = localInputStream.read()) == -1) {
        return false;
      }
      int j;
      if ((j = localInputStream.read()) == -1) {
        return false;
      }
      this.charCount = (i | j << 8);
      this.chars = new char[this.charCount];
      this.advances = new byte[this.charCount];
      if ((this.size = localInputStream.read()) == -1) {
        return false;
      }
      this.pixels = new int[this.size * this.size << 1];
      this.bitsPerPixel = localInputStream.read();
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
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte1 = new byte[2];
      byte[] arrayOfByte2 = new byte[1000];
      for (int k = 0; k < this.charCount; k++)
      {
        if (localInputStream.read(arrayOfByte1, 0, 2) == -1) {
          return false;
        }
        this.chars[k] = ((char)(arrayOfByte1[0] & 0xFF | (arrayOfByte1[1] & 0xFF) << 8));
        int i1;
        if ((i1 = localInputStream.read()) == -1) {
          return false;
        }
        this.advances[k] = ((byte)i1);
        int n = 1 + (this.advances[k] * this.size >> this.byteShift);
        int m = localInputStream.read(arrayOfByte2, 0, n);
        this.offsets[(k + 1)] = (this.offsets[k] + n);
        localByteArrayOutputStream.write(arrayOfByte2, 0, n);
        if (m == -1) {
          return false;
        }
      }
      localInputStream.close();
      this.bitmap = localByteArrayOutputStream.toByteArray();
      localByteArrayOutputStream.close();
      this.charString = new String(this.chars);
      this.loaded = true;
      return true;
    }
    catch (Exception localException)
    {
      return false;
    }
  }
  
  public final void setColor(int paramInt)
  {
    this.color = (paramInt | 0xFF000000);
  }
  
  public final void setOutlineColor(int paramInt)
  {
    if (paramInt == -1)
    {
      this.outlineEnabled = false;
    }
    else
    {
      this.outlineEnabled = true;
      this.outlineColor = (0xFF000000 | paramInt);
    }
  }
  
  public final int drawChar(Graphics paramGraphics, char paramChar, int paramInt1, int paramInt2)
  {
    if (paramChar == ' ') {
      return this.spaceWidth;
    }
    if (paramChar == '|') {
      return 0;
    }
    if (!this.loaded) {
      return 0;
    }
    int i;
    if ((i = indexOf(paramChar)) == -1) {
      return 0;
    }
    buildGlyph(i, this.pixels);
    byte b = this.advances[i];
    n.drawRgb(paramGraphics, this.pixels, 0, b, paramInt1, paramInt2, b, this.size, true, true, 0);
    return b;
  }
  
  public final void setSpacing(int paramInt)
  {
    this.extraSpacing = paramInt;
  }
  
  public final int getSize()
  {
    return this.size;
  }
  
  public final int getAdvance(char paramChar)
  {
    if (paramChar == ' ') {
      return this.spaceWidth;
    }
    if (paramChar == '|') {
      return 0;
    }
    int i;
    if ((i = indexOf(paramChar)) == -1) {
      return 0;
    }
    return this.advances[i];
  }
  
  private int indexOf(char paramChar)
  {
    return this.charString.indexOf(paramChar);
  }
  
  public final void setShadow(int paramInt)
  {
    this.shadow = (paramInt << 24);
  }
  
  public final void resetShadow()
  {
    this.shadow = -16777216;
  }
  
  private void buildGlyph(int paramInt, int[] paramArrayOfInt)
  {
    int j = this.size * this.advances[paramInt];
    int i;
    if (paramArrayOfInt == null) {
      paramArrayOfInt = new int[j];
    }
    for (i = j; --i >= 0;)
    {
      int m = i >> this.byteShift;
      int n = (i & this.pixelMask) << this.valueShift;
      int k = this.bitmap[(this.offsets[paramInt] + m)] >> n & this.valueMask;
      if (--k == 0) {
        paramArrayOfInt[i] = (0xF000000 | this.color);
      } else if ((this.outlineEnabled) && (k > 0)) {
        paramArrayOfInt[i] = (0xF000000 | this.outlineColor);
      } else {
        paramArrayOfInt[i] = 0;
      }
      if ((paramArrayOfInt[i] != 0) && ((this.shadow & 0xFF000000) != -16777216))
      {
        paramArrayOfInt[i] &= 0xFFFFFF;
        paramArrayOfInt[i] |= this.shadow;
      }
    }
  }
}
