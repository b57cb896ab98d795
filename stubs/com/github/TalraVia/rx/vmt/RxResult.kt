// Stand-in for the outside library com.github.TalraVia.rx.vmt, which no registry serves:
// one result of an Rx task, an item, an error, or neither for completion.
package com.github.TalraVia.rx.vmt

class RxResult<T>(val result: T?, val error: Throwable?)
