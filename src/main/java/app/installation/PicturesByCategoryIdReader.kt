/*
 * Reads one element of the picturesByCategoryId list by opening it as an object and delegating to
 * PicturesByCategoryIdItemReader.
 */
package app.installation

import com.apollographql.apollo.api.internal.ResponseReader

object PicturesByCategoryIdReader : (ResponseReader.ListItemReader) -> GetPicturesQuery.PicturesByCategoryId {
  override fun invoke(reader: ResponseReader.ListItemReader): GetPicturesQuery.PicturesByCategoryId = reader.readObject(PicturesByCategoryIdItemReader)
}
