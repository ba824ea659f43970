/*
 * Defines the result types used by DomainCoreLogic, each a scalaz disjunction with a DomainFailure
 * on the left and the success value on the right.
 */
package com.zallatia.esddd.eventsourcing

import com.zallatia.esddd.eventsourcing.model._

import scalaz._
import Scalaz._

package object logic {

  type DomainCommandToAggregateScope[D <: DomainCoreModel] = DomainFailure \/ Set[D#Aggregate]

  type DomainCommandToConstraints[D <: DomainCoreModel] = DomainFailure \/ Set[D#ConstraintScope]

  type DomainCommandToEventsResult[D <: DomainCoreModel] = DomainFailure \/ CommandExecutionResult[_ <: D#Event, _ <: D#Aggregate]

}
