/*
 * Implements Apollo's response-mapper interface by handing the whole GetPictures response to
 * Data's invoke.
 */
package app.installation

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper : ResponseFieldMapper<GetPicturesQuery.Data> {
  override fun map(responseReader: ResponseReader): GetPicturesQuery.Data {
    return GetPicturesQuery.Data.invoke(responseReader)
  }
}
