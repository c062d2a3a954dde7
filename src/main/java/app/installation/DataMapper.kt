package app.installation

import d.b.a.h.s.m
import d.b.a.h.s.o

/**
 * Builds Data from the top-level response object.
 */
class DataMapper : m<GetPicturesQuery.Data> {
  override fun a(responseReader: o): GetPicturesQuery.Data {
    return GetPicturesQuery.Data.invoke(responseReader)
  }
}
