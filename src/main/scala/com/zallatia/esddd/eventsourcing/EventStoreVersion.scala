/*
 * Wraps a store position in a value class and builds ranges whose start is non-negative and whose
 * optional end lies strictly after it.
 */
package com.zallatia.esddd.eventsourcing

final case class EventStoreVersion(storeVersion: Long) extends AnyVal {
  def add(delta: Long) = EventStoreVersion(storeVersion + delta)
}

object EventStoreVersion {
  val zero = EventStoreVersion(0L)
}

case class EventStoreRange(from: EventStoreVersion, to: Option[EventStoreVersion] = None) {
  assert(from.storeVersion >= 0)
  // A missing end leaves the range open; from 3 to 3 fails.
  assert(to.isEmpty || from.storeVersion < to.get.storeVersion)
}
