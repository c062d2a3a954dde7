/*
 * A function object that builds one PicturesByCategoryId from an object reader;
 * PicturesByCategoryIdReader calls it for each list element.
 */
package app.installation

import com.apollographql.apollo.api.internal.ResponseReader

object PicturesByCategoryIdItemReader : (ResponseReader) -> GetPicturesQuery.PicturesByCategoryId {
  override fun invoke(reader: ResponseReader): GetPicturesQuery.PicturesByCategoryId =
      GetPicturesQuery.PicturesByCategoryId.invoke(reader)
}
