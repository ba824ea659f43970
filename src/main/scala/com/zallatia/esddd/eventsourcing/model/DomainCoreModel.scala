package com.zallatia.esddd.eventsourcing.model

import com.zallatia.esddd.eventsourcing.{AggregateReference, ConstraintReference}

import scalaz.\/._

final case class TransactionContextSplit(split: Long) extends AnyVal

final case class DomainErrorCode(errorCode: Long) extends AnyVal

case class DomainFailure(error: DomainErrorCode)

/**
 * Abstract type members; traits below reach them through projections like D#Command, so they need
 * no model instance.
 */
trait DomainCoreModel  {
  type Command
  type Event
  type Aggregate // Or Entity, the persisted resource
  type ConstraintScope // Singleton or identified by key, set of aggregate and associate commands
  type State // State of the whole model at given point in time
}

// TODO separate event sourcing model from Domain Model
trait DomainEqualityRelations[D <: DomainCoreModel] {
  /**
   * Option: a scope may map to no constraint reference, unlike an aggregate.
   */
  def buildConstraintReference(constraintScope: D#ConstraintScope): Option[ConstraintReference]

  def buildAggregateReference(aggregate: D#Aggregate): AggregateReference
}

trait DomainTransactionContextSplit[D <: DomainCoreModel] {
  def scopeFor(command: D#Command): CommandTransactionContext[D]
}
