/*
 * Writes each picture entry as an object through its own marshaller, in list order.
 */
package app.installation

import com.apollographql.apollo.api.internal.ResponseWriter

object PicturesListWriter : (List<GetPicturesQuery.PicturesByCategoryId>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(list: List<GetPicturesQuery.PicturesByCategoryId>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items.
    if (list != null) {
      for (listItem in list) {
        listItemWriter.writeObject(listItem.marshaller())
      }
    }
  }
}
