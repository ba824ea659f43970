/*
 * Value-class wrappers giving aggregates and constraint scopes distinct string keys.
 */
package com.zallatia.esddd.eventsourcing

final case class AggregateReference(reference: String) extends AnyVal

final case class ConstraintReference(reference: String) extends AnyVal
