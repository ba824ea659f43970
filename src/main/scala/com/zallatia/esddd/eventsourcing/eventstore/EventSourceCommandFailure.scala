/*
 * Models the outcomes of a failed event-sourced command as one closed family of case classes: some
 * carry a domain error code, some carry per-aggregate and per-constraint-scope version maps typed
 * by the domain model, and two wrap a thrown exception.
 */
package com.zallatia.esddd.eventsourcing.eventstore

import com.zallatia.esddd.eventsourcing.model.{DomainCoreModel, DomainErrorCode}

/**
 * Being sealed, matches on this trait can be checked for exhaustiveness.
 */
sealed trait EventSourceCommandFailure

case class EventSourceCommandTransactionCalculationError(error: DomainErrorCode) extends EventSourceCommandFailure

case class EventSourceCommandFailed[D <: DomainCoreModel](error: DomainErrorCode,
                                                          aggregateVersion: Map[D#Aggregate, Long],
                                                          constraintScopeVersion: Map[D#ConstraintScope, Long])
    extends EventSourceCommandFailure

/**
 * Unlike the failed case, this carries the version maps but no error code.
 */
case class EventSourceCommandRollback[D <: DomainCoreModel](aggregateVersion: Map[D#Aggregate, Long],
                                                            constraintScopeVersion: Map[D#ConstraintScope, Long])
    extends EventSourceCommandFailure

case class EventSourceCommandScopeDeadLock(throwable: Throwable) extends EventSourceCommandFailure

case class EventSourceCommandInternalError(throwable: Throwable) extends EventSourceCommandFailure
