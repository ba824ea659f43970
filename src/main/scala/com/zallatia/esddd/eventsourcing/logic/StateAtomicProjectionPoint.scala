/*
 * Adapts an EventGroupProjection into an EventStoreAtomicProjectionPoint. Each projected event
 * builds a new point that wraps the group's updated state and leaves the current point unchanged.
 * zero starts again from the group's initial state.
 */
package com.zallatia.esddd.eventsourcing.logic

import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scalaz.Scalaz
import Scalaz._

class StateAtomicProjectionPoint[D <: DomainCoreModel, P <: D#State](val group:EventGroupProjection[D, P], realState:P) extends EventStoreAtomicProjectionPoint[D] {
  /**
   * Lazy, so the empty point is built only when first asked for and is then reused.
   */
  override lazy val zero: EventStoreAtomicProjectionPoint[D] = new StateAtomicProjectionPoint[D, P](group)

  def this(group:EventGroupProjection[D, P]) {
    this(group, group.zero)
  }

  override def projectEvent(event: D#Event): EventStoreAtomicProjectionPoint[D] = {
    new StateAtomicProjectionPoint[D, P](group, group.projectSingleEvent(realState, event))
  }

  override def state: D#State = realState
}

trait EventGroupProjection[D <: DomainCoreModel, P] {
  def zero: P

  def projectSingleEvent(state: P, event: D#Event): P
}
