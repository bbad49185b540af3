/*
 * Singleton two-argument function that returns its arguments as a Pair, unchanged.
 */
package kotlinx.coroutines.channels

internal object ChannelsZipLambda : (Any?, Any?) -> Pair<Any?, Any?> by { a: Any?, b: Any? -> a to b }
