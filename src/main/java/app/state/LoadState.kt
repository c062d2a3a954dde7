/*
 * Loading status of content: ready, loading, or failed with an error.
 */
package app.state

enum class LoadState {
    Ready,
    Loading,
    Error
}
