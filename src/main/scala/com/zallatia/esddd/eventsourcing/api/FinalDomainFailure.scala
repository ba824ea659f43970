/*
 * Defines the failures a command can end in: domain errors from the command itself, internal model
 * errors, and two reserved codes.
 */
package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.model.DomainErrorCode

trait FinalDomainFailure {
  def error: DomainErrorCode
}

object FinalDomainFailure {
  /**
   * Both reserved codes are negative (-1 and -2), and as lazy vals each one is built only on first
   * use.
   */
  lazy val maximumNumberOfRollbackRetriesReachedErrorCode: Int = -1
  lazy val maximumNumberOfRollbackRetriesReached = DomainErrorCode(maximumNumberOfRollbackRetriesReachedErrorCode)

  lazy val internalExceptionErrorCode: Int = -2
  lazy val internalException = DomainErrorCode(internalExceptionErrorCode)
}

case class CommandDomainError(error: DomainErrorCode) extends FinalDomainFailure

case class InternalModelError(error: DomainErrorCode) extends FinalDomainFailure
