package app.installation

import d.b.a.h.s.o

/**
 * Adapts PicturesByCategoryId.invoke to a function value for list readers.
 */
object PicturesByCategoryIdItemReader : (o) -> GetPicturesQuery.PicturesByCategoryId {
  override fun invoke(reader: o): GetPicturesQuery.PicturesByCategoryId =
      GetPicturesQuery.PicturesByCategoryId.invoke(reader)
}
