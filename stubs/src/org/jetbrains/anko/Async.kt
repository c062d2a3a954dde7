// Stand-in for Anko's doAsync (Anko is no longer published): runs the block on a background thread.
package org.jetbrains.anko

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * The block runs on T itself, not on Anko's AnkoAsyncContext wrapper.
 */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = backgroundExecutor.submit { task() }
