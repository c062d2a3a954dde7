/*
 * Holds one save outcome: a state plus the file or the exception.
 */
package app.util.file

import app.state.LoadState
import java.io.File

class SaveResult(val status: LoadState,
                 val file: File? = null,
                 val exception: Exception? = null)
