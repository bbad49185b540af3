/*
 * A Future whose result can also be listened for through ResultListenable.
 */
package app.core;

import java.util.concurrent.Future;

public interface RequestFuture<R> extends Future<R>, ResultListenable<R> {
}
