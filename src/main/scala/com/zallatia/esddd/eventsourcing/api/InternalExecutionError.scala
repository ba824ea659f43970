/*
 * Pairs a domain error code with its causing throwable as a FinalDomainFailure.
 */
package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.model.DomainErrorCode

case class InternalExecutionError(error: DomainErrorCode, throwable: Throwable) extends FinalDomainFailure
