/*
 * Declares a package-wide type alias shared by the model's traits.
 */
package com.zallatia.esddd.eventsourcing

import scalaz.\/
import scalaz.\/._

package object model {

  /**
   * Either a DomainFailure on the left or a set of aggregates.
   */
  type CommandTransactionContext[D <: DomainCoreModel] = \/[DomainFailure, Set[D#Aggregate]]
}
