/*
 * Turns a GraphQL response object holding a typename, an id, a default language and a list of
 * languages into an immutable data class, and writes it back out through Apollo's marshaller API.
 * Reading starts at the companion invoke, which walks FIELDS in order. Each nested language object
 * is built by its own invoke, which reads __typename and then hands the same reader to Fragments,
 * where LanguageFieldsFragment.map does the rest. Writing mirrors this path. Each scalar is
 * written first, then each nested marshaller, and the nested Fragments write their fields into the
 * same writer. Every field is required, so a missing value stops the parse with a
 * NullPointerException.
 */
package app.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class AppFieldsFragment(
    val __typename: String,
    val id: String,
    val defaultLanguage: DefaultLanguage,
    val languages: List<Language>
) {
    /**
     * Uses the same FIELDS descriptors, in the same order, as invoke uses for reading, so reading
     * what this writes gives an equal object.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
            writer.writeString(FIELDS[0], __typename)
            writer.writeString(FIELDS[1], id)
            writer.writeObject(FIELDS[2], defaultLanguage.marshaller())
            // The writer API hands the list over as nullable; when it is null the lambda writes no
            // items, otherwise each Language is written as one object per element.
            writer.writeList(FIELDS[3], languages) { value, listItemWriter ->
                    value?.forEach { it.marshaller().apply { listItemWriter.writeObject(this) } }
            }
        }
    }

    companion object {
        /**
         * Each !! turns a missing field into a NullPointerException, so a response lacking any of
         * the four fields fails as a whole instead of yielding a partial object.
         */
        operator fun invoke(reader: ResponseReader): AppFieldsFragment {
            return AppFieldsFragment(
                __typename = reader.readString(FIELDS[0])!!,
                id = reader.readString(FIELDS[1])!!,
				defaultLanguage = reader.readObject<DefaultLanguage>(FIELDS[2]) { objectReader ->
					DefaultLanguage(objectReader)
				}!!,
				languages = reader.readList<Language>(FIELDS[3]) { listReader ->
					listReader
						.readObject<Language> {
							// Each element becomes a Language, and the map with !! that follows
							// rejects null elements, so a list such as [en, null] throws.
							Language(it)
						}
				}!!.map { it!! }
            )
        }

        /**
         * Indexes are positional: 0 is __typename, 1 is id, 2 is defaultLanguage and 3 is
         * languages; the false argument marks each one as not optional.
         */
        private val FIELDS = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forString("id", "id", null, false, null),
            ResponseField.forObject("defaultLanguage", "defaultLanguage", null, false, null),
            ResponseField.forList("languages", "languages", null, false, null)
        )
    }

	/**
	 * Holds the default language as its typename plus the LanguageFieldsFragment data, with the
	 * same shape as Language.
	 */
	data class DefaultLanguage(
		val __typename: String,
		val fragments: Fragments
	) {
		fun marshaller(): ResponseFieldMarshaller {
			return ResponseFieldMarshaller { writer ->
				writer.writeString(FIELDS[0], __typename)
				// the fragment fields are written straight into the same writer
				fragments.marshaller().marshal(writer)
			}
		}

		companion object {
			/**
			 * Fragments gets the same reader, so the fragment's fields come from this object's
			 * level and not from a nested object.
			 */
			operator fun invoke(reader: ResponseReader): DefaultLanguage {
				return DefaultLanguage(
					__typename = reader.readString(FIELDS[0])!!,
					fragments = Fragments(reader)
				)
			}

			private val FIELDS = arrayOf(
				ResponseField.forString("__typename", "__typename", null, false, null),
				ResponseField.forString("__typename", "__typename", null, false, null)
			)
		}

		data class Fragments(
			val languageFieldsFragment: LanguageFieldsFragment
		) {
			fun marshaller(): ResponseFieldMarshaller {
				return ResponseFieldMarshaller { writer ->
					writer.writeFragment(languageFieldsFragment.marshaller())
				}
			}

			companion object {
				/**
				 * Reads through the forFragment descriptor and maps with
				 * LanguageFieldsFragment.map; the !! throws if the fragment is absent.
				 */
				operator fun invoke(reader: ResponseReader): Fragments {
					return Fragments(
						languageFieldsFragment = reader.readFragment(FIELDS[0]) { reader ->
							LanguageFieldsFragment.map(reader)
						}!!
					      )
				}

				private val FIELDS = arrayOf(
					ResponseField.forFragment("__typename", "__typename", null)
				)
			}
		}
	}

    /**
     * The same wrapper as DefaultLanguage, built once for each element of the languages list.
     */
    data class Language(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], __typename)
                // the fragment fields are written straight into the same writer
                fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            operator fun invoke(reader: ResponseReader): Language {
                return Language(
                    __typename = reader.readString(FIELDS[0])!!,
                    fragments = Fragments(reader)
                )
            }

            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("__typename", "__typename", null, false, null)
            )
        }

        data class Fragments(
            val languageFieldsFragment: LanguageFieldsFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(languageFieldsFragment.marshaller())
                }
            }

            companion object {
                operator fun invoke(reader: ResponseReader): Fragments {
                    return Fragments(
                        languageFieldsFragment = reader.readFragment(FIELDS[0]) { reader ->
                            LanguageFieldsFragment.map(reader)
                        }!!
                    )
                }

                private val FIELDS = arrayOf(
                    ResponseField.forFragment("__typename", "__typename", null)
                )
            }
        }
    }
}
