package app.installation

import app.fragment.PictureFields
import d.b.a.h.s.o

/**
 * Lets the fragment mapper be passed where a reader function is expected.
 */
object PictureFieldsFragmentReader : (o) -> PictureFields {
  override fun invoke(reader: o): PictureFields = PictureFields.map(reader)
}
