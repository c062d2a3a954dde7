/*
 * A function object that parses a PictureFields fragment; Fragments.invoke passes it to
 * readFragment.
 */
package app.installation

import app.fragment.PictureFields
import com.apollographql.apollo.api.internal.ResponseReader

object PictureFieldsFragmentReader : (ResponseReader) -> PictureFields {
  override fun invoke(reader: ResponseReader): PictureFields = PictureFields.map(reader)
}
