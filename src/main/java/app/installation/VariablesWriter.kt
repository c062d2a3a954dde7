package app.installation

import app.type.CustomType
import d.b.a.h.s.f_2
import d.b.a.h.s.g_2

class VariablesWriter(private val query: GetPicturesQuery) : f_2 {
  override fun a(writer: g_2) {
    writer.b("categoryId", query.categoryId)
    // Unset newerThan is skipped, matching the variables map; when set it goes through the
    // DATETIME custom scalar adapter.
    if (query.newerThan.b) {
      writer.a("newerThan", CustomType.DATETIME,
      query.newerThan.a)
    }
  }
}
