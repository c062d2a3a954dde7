package app.installation

import d.b.a.h.s.o

object PicturesByCategoryIdReader : (o.b) -> GetPicturesQuery.PicturesByCategoryId {
  /**
   * Each list element is an object, so it is read through the item reader.
   */
  override fun invoke(reader: o.b): GetPicturesQuery.PicturesByCategoryId = reader.b(PicturesByCategoryIdItemReader)
}
