package app.installation

import d.b.a.h.s.p

object PicturesListWriter : (List<GetPicturesQuery.PicturesByCategoryId>?, p.b) -> Unit {
  override fun invoke(list: List<GetPicturesQuery.PicturesByCategoryId>?, listItemWriter: p.b) {
    // A null list writes no items at all.
    if (list != null) {
      for (listItem in list) {
        listItemWriter.a(listItem.marshaller())
      }
    }
  }
}
