/*
 * Serialises the query's variables into the request, with categoryId as a string and newerThan
 * through the DATETIME custom scalar.
 */
package app.installation

import app.type.CustomType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class VariablesWriter(private val query: GetPicturesQuery) : InputFieldMarshaller {
  override fun marshal(writer: InputFieldWriter) {
    writer.writeString("categoryId", query.categoryId)
    // An undefined newerThan is left out entirely, which matches valueMap.
    if (query.newerThan.defined) {
      writer.writeCustom("newerThan", CustomType.DATETIME,
      query.newerThan.value)
    }
  }
}
