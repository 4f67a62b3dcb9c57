/*
 * Wraps a set of resolution variants in the standard multi-resolution image and can pin the
 * reported width and height to a fixed Dimension. When no Dimension is set, the size comes from
 * the base image.
 */
package ch.abacus.icons;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.ImageObserver;

public class MultiResolutionImage extends BaseMultiResolutionImage {

  private final Dimension m_Dimension;

  public MultiResolutionImage(Image... resolutionVariants) {
    super(resolutionVariants);
    m_Dimension = null;
  }

  public MultiResolutionImage(Dimension _Dimension, Image... resolutionVariants) {
    super(resolutionVariants);
    m_Dimension = _Dimension;
  }

  /**
   * Reuses the same variant images and only swaps the reported size. Passing null yields a copy
   * that reports the base image's size again.
   */
  public MultiResolutionImage getScaledCopy(Dimension _NewDimension) {
    return new MultiResolutionImage(_NewDimension, getResolutionVariants().toArray(new Image[0]));
  }

  @Override
  public int getWidth(ImageObserver observer) {
    if (m_Dimension == null) {
      return super.getWidth(observer);
    } else {
      return (int)m_Dimension.getWidth();
    }
  }

  @Override
  public int getHeight(ImageObserver observer) {
    if (m_Dimension == null) {
      return super.getHeight(observer);
    } else {
      return (int)m_Dimension.getHeight();
    }
  }

}
