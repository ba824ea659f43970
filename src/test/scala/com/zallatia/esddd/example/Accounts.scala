/*
 * Defines a small account domain: commands, events, a state of balances by account id, and the
 * logic the store calls. The store asks calculateAggregates and calculateConstraints which keys a
 * command touches, then asks calculateCommandToEvents for its events. After a commit, Balances
 * folds those events into the state. Opening an account also claims the single shared AccountIds
 * scope, so opens made at the same time conflict.
 */
package com.zallatia.esddd.example

import com.zallatia.esddd.eventsourcing.{AggregateReference, ConstraintReference}
import com.zallatia.esddd.eventsourcing.logic._
import com.zallatia.esddd.eventsourcing.model._
import com.zallatia.esddd.eventsourcing.projections.EventsProjection

import scalaz.Scalaz._

sealed trait AccountCommand { def account: String }
case class Open(account: String) extends AccountCommand
case class Deposit(account: String, amount: Long) extends AccountCommand
case class Withdraw(account: String, amount: Long) extends AccountCommand

sealed trait AccountEvent
case class Opened(account: String) extends AccountEvent
case class Deposited(account: String, amount: Long) extends AccountEvent
case class Withdrawn(account: String, amount: Long) extends AccountEvent

case class Account(id: String)

/** The ids of all accounts: opening one must keep them unique. */
case object AccountIds

class Accounts extends DomainCoreModel {
  type Command = AccountCommand
  type Event = AccountEvent
  type Aggregate = Account
  type ConstraintScope = AccountIds.type
  type State = Map[String, Long] // balance by account id
}

object AccountErrors {
  val alreadyOpen = DomainErrorCode(1)
  val unknownAccount = DomainErrorCode(2)
  val insufficientFunds = DomainErrorCode(3)
}

object Balances extends EventGroupProjection[Accounts, Map[String, Long]] {
  def zero: Map[String, Long] = Map.empty

  def projectSingleEvent(state: Map[String, Long], event: AccountEvent): Map[String, Long] = event match {
    case Opened(id) => state + (id -> 0L)
    // Every Deposited or Withdrawn follows its account's Opened event, because calculateAggregates
    // rejects other commands for unknown ids, so this lookup finds the account.
    case Deposited(id, amount) => state + (id -> (state(id) + amount))
    case Withdrawn(id, amount) => state + (id -> (state(id) - amount))
  }
}

/**
 * Applied directly to a list of read events, and only deposits count: Deposited 100 and 20 plus
 * Withdrawn 30 give 120.
 */
object TotalDeposited extends EventsProjection[Accounts, Long] {
  def zero(): Long = 0L

  def projectSingleEvent(total: Long, event: AccountEvent): Long = event match {
    case Deposited(_, amount) => total + amount
    case _ => total
  }
}

class AccountLogic extends DomainCoreLogic[Accounts] {
  def calculateAggregates(command: AccountCommand, state: Map[String, Long]): DomainCommandToAggregateScope[Accounts] =
    command match {
      // The Open cases must come before the unknown-account check, or opening a new account would
      // be rejected as unknown.
      case Open(id) if state.contains(id) => DomainFailure(AccountErrors.alreadyOpen).left
      case _: Open => Set(Account(command.account)).right
      case _ if !state.contains(command.account) => DomainFailure(AccountErrors.unknownAccount).left
      case _ => Set(Account(command.account)).right
    }

  def calculateConstraints(command: AccountCommand, state: Map[String, Long]): DomainCommandToConstraints[Accounts] =
    (if (command.isInstanceOf[Open]) Set(AccountIds) else Set.empty[AccountIds.type]).right

  def calculateCommandToEvents(command: AccountCommand)(implicit state: Map[String, Long]): DomainCommandToEventsResult[Accounts] =
    command match {
      // state(id) is reached only after the account has been confirmed. Withdrawing the whole
      // balance is allowed: Withdraw 70 from 70 leaves 0.
      case Withdraw(id, amount) if amount > state(id) => DomainFailure(AccountErrors.insufficientFunds).left
      case Open(id) => CommandExecutionResult(List(Opened(id)), Account(id)).right
      case Deposit(id, amount) => CommandExecutionResult(List(Deposited(id, amount)), Account(id)).right
      case Withdraw(id, amount) => CommandExecutionResult(List(Withdrawn(id, amount)), Account(id)).right
    }

  val atomicProjectionProjection: EventStoreAtomicProjectionPoint[Accounts] =
    new StateAtomicProjectionPoint[Accounts, Map[String, Long]](Balances)

  val equalityRelations: DomainEqualityRelations[Accounts] = new DomainEqualityRelations[Accounts] {
    // Every AccountIds value maps to one fixed reference, which gives all opens a single version
    // counter.
    def buildConstraintReference(constraintScope: AccountIds.type): Option[ConstraintReference] = Some(ConstraintReference("account-ids"))

    def buildAggregateReference(aggregate: Account): AggregateReference = AggregateReference(aggregate.id)
  }
}
