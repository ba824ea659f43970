/*
 * Names the final outcome of a command as a scalaz disjunction, with the failure on the left and
 * the execution result on the right.
 */
package com.zallatia.esddd.eventsourcing

import com.zallatia.esddd.eventsourcing.logic.FinalCommandExecutionResult
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scalaz.\/

package object api {
  type FinalCommandToEventsResult[D <: DomainCoreModel] = FinalDomainFailure \/ FinalCommandExecutionResult[D]
}
