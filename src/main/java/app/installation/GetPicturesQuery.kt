package app.installation

import app.fragment.PictureFields
import d.b.a.h.h_2
import d.b.a.h.l
import d.b.a.h.m
import d.b.a.h.o
import d.b.a.h.q
import d.b.a.h.s.f_2
import d.b.a.h.s.k
import d.b.a.h.s.n
import d.b.a.h.s.p
import h.i_2
import org.joda.time.DateTime

/**
 * Query for the pictures of one category; newerThan is optional and only sent when its flag says
 * it was set.
 */
data class GetPicturesQuery(
  val categoryId: String,
  val newerThan: h_2<DateTime>
) : m<GetPicturesQuery.Data, GetPicturesQuery.Data, d.b.a.h.k.b> {
  override fun name(): l = OPERATION_NAME

  override fun d(): String = QUERY_DOCUMENT

  override fun b(): String = OPERATION_ID

  override fun e(data: Data?): Data? = data

  override fun c(): d.b.a.h.s.m<Data> = DataMapper()

  override fun a(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: q
  ): i_2 = d.b.a.h.s.h_2.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Marked transient so it is left out when the query is serialized.
   */
  @Transient
  private val variables: d.b.a.h.k.b = object : d.b.a.h.k.b() {
    override fun b(): f_2 {
      return VariablesWriter(this@GetPicturesQuery)
    }

    override fun c(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["categoryId"] = this@GetPicturesQuery.categoryId
      // Left out of the map when unset, so the server sees the variable as absent rather than
      // null.
      if (this@GetPicturesQuery.newerThan.b) {
        result["newerThan"] = this@GetPicturesQuery.newerThan.a
      }
      return result
    }
  }

  override fun f(): d.b.a.h.k.b = variables

  data class PicturesByCategoryId(
    val __typename: String,
    val fragments: Fragments
  ) {
    companion object {
      // Only the first entry is read and written.
      val FIELDS: Array<o> = run {
        arrayOf(
          o.g("__typename", "__typename", null, false, null),
          o.g("__typename", "__typename", null, false, null))
      }

      operator fun invoke(reader: d.b.a.h.s.o): PicturesByCategoryId {
        return PicturesByCategoryId(
          __typename = reader.i(FIELDS[0])!!,
          fragments = Fragments.invoke(reader))
      }
    }

    fun marshaller(): n {
      return object : n {
        override fun a(writer: p) {
          writer.f(FIELDS[0], __typename)
          // Fragment fields are written into the same object after __typename, mirroring how they
          // were read.
          fragments.marshaller().a(writer)
        }
      }
    }

    data class Fragments(
      val pictureFieldsFragment: PictureFields
    ) {
      companion object {
        val FIELDS: Array<o> = run {
          arrayOf(
            o.c("__typename", "__typename",
            null))
        }

        operator fun invoke(reader: d.b.a.h.s.o): Fragments {
          // The fragment fields are read from the same object as __typename, and a missing
          // fragment fails here via the non-null assertion.
          val pictureFields: PictureFields = reader.b(FIELDS[0], PictureFieldsFragmentReader)!!
          return Fragments(pictureFields)
        }
      }

      fun marshaller(): n {
        return object : n {
          override fun a(writer: p) {
            // Delegates straight to the fragment's own marshaller, which writes its fields at this
            // level.
            writer.g(pictureFieldsFragment.marshaller())
          }
        }
      }
    }
  }

  data class Data(
    val picturesByCategoryId: List<PicturesByCategoryId>
  ) : d.b.a.h.k.a {
    override fun a(): n {
      return object : n {
        override fun a(writer: p) {
          writer.d(FIELDS[0], picturesByCategoryId, PicturesListWriter)
        }
      }
    }

    companion object {
      val FIELDS: Array<o> = run {
        arrayOf(
          o.e("picturesByCategoryId", "picturesByCategoryId",
          mapOf(
            "categoryId" to mapOf(
            "kind" to "Variable",
            "variableName" to "categoryId"
          ),
            "newerThan" to mapOf(
            "kind" to "Variable",
            "variableName" to "newerThan"
          )), false, null))
      }

      operator fun invoke(reader: d.b.a.h.s.o): Data {
        return Data(
          picturesByCategoryId = reader.j(FIELDS[0], PicturesByCategoryIdReader)!!.map { it!! }
        )
      }
    }
  }

  companion object {
    /**
     * Identifies the operation to the server without sending QUERY_DOCUMENT.
     */
    const val OPERATION_ID: String = "111e67f13ed53524e257ae5b5a07e192c74522307c6b63d9c2cf9fe376f657d3"

    /**
     * Must stay consistent with FIELDS and the variable names used by both writers.
     */
    val QUERY_DOCUMENT: String = k.a("query GetPictures(\$categoryId: String!, \$newerThan: DateTime) {\n  picturesByCategoryId(categoryId: \$categoryId, newerThan: \$newerThan) {\n    __typename\n    ...PictureFieldsFragment\n  }\n}\nfragment PictureFieldsFragment on Picture {\n  __typename\n  id\n  originalUrl\n  originalWidth\n  originalHeight\n  thumbnailUrl\n  thumbnailWidth\n  thumbnailHeight\n  downloadsCount\n  createdAt\n  updatedAt\n}")

    val OPERATION_NAME: l = object : l {
      override fun name(): String = "GetPictures"
    }
  }
}
