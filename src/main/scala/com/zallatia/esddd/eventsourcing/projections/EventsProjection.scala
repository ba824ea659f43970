package com.zallatia.esddd.eventsourcing.projections

import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

/**
 * Represents projection of this events onto type P
 * @tparam P type of projection
 */
trait EventsProjection[D <: DomainCoreModel, P] {
  /**
   * Initial state for projectEvents; folding an empty event list returns that state unchanged.
   */
  def zero(): P

  /**
   * project event into P
   */
  def projectSingleEvent(state: P, event: D#Event): P

  /**
   * same as project single event called on each of events
   */
  def projectEvents(projection: P, events: Iterable[D#Event]): P = {
    (projection /: events)(projectSingleEvent)
  }
}
