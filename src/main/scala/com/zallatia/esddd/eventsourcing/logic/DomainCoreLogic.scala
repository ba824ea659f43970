/*
 * Declares what a domain supplies to handle commands: the aggregates and constraint scopes a
 * command touches, and the events it produces, each as a failure or a result. It also supplies a
 * projection point that folds events into state, and the domain's equality relations.
 */
package com.zallatia.esddd.eventsourcing.logic

import com.zallatia.esddd.eventsourcing.model._

import scalaz.Scalaz
import Scalaz._

trait DomainCoreLogic[D <: DomainCoreModel] {
  def calculateAggregates(command: D#Command, state: D#State): DomainCommandToAggregateScope[D]

  def calculateConstraints(command: D#Command, state: D#State): DomainCommandToConstraints[D]

  /**
   * The state is an implicit parameter, so a caller with a state in implicit scope can pass only
   * the command.
   */
  def calculateCommandToEvents(command: D#Command)(implicit state: D#State): DomainCommandToEventsResult[D]

  def atomicProjectionProjection : EventStoreAtomicProjectionPoint[D]

  def equalityRelations: DomainEqualityRelations[D]
}

trait EventStoreAtomicProjectionPoint[D <: DomainCoreModel] {
  def zero: EventStoreAtomicProjectionPoint[D]

  def state: D#State
  def projectEvent(event: D#Event): EventStoreAtomicProjectionPoint[D]
}
