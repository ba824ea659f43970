/*
 * Exercises the in-memory instance end to end with the account domain: stored events and ranges,
 * domain errors that leave the log untouched, a thrown error mapped to an internal error, and
 * rollbacks. The interfered helper commits a conflicting command from inside the logic, between
 * the store's snapshot and its version check.
 */
package com.zallatia.esddd.example

import com.zallatia.esddd.eventsourcing.{EventStoreRange, EventStoreVersion}
import com.zallatia.esddd.eventsourcing.api._
import com.zallatia.esddd.eventsourcing.logic.{DomainCommandToConstraints, FinalCommandExecutionResult}
import org.junit.Assert.assertEquals
import org.junit.Test

import scalaz.{-\/, \/-}

class InMemoryDomainInstanceTest {
  private def openedAccount(logic: AccountLogic = new AccountLogic) = {
    val instance = new InMemoryDomainInstance[Accounts](logic, 2)
    instance.commandExecution.execute(Open("a"))
    instance
  }

  @Test
  def executesCommandsInTurnAndReadsStoredEvents(): Unit = {
    val instance = openedAccount()
    instance.commandExecution.execute(Deposit("a", 100))
    assertEquals(\/-(FinalCommandExecutionResult[Accounts](Account("a"), Map("a" -> 70L), List(Withdrawn("a", 30)))),
      instance.commandExecution.execute(Withdraw("a", 30)))
    assertEquals(List(Deposited("a", 100), Withdrawn("a", 30)), instance.eventStore.readEvents(EventStoreRange(EventStoreVersion(1))))
    // The range from zero to version 1 excludes its end, so only the first stored event comes
    // back.
    assertEquals(List(Opened("a")), instance.eventStore.readEvents(EventStoreRange(EventStoreVersion.zero, Some(EventStoreVersion(1)))))
  }

  @Test
  def domainFailuresAnswerTheirCodeAndStoreNothing(): Unit = {
    val instance = openedAccount()
    assertEquals(-\/(CommandDomainError(AccountErrors.insufficientFunds)), instance.commandExecution.execute(Withdraw("a", 1)))
    assertEquals(-\/(CommandDomainError(AccountErrors.unknownAccount)), instance.commandExecution.execute(Deposit("b", 1)))
    assertEquals(List(Opened("a")), instance.eventStore.readEvents(EventStoreRange(EventStoreVersion.zero)))
  }

  @Test
  def aThrowableFromTheLogicAnswersAnInternalExecutionError(): Unit = {
    val boom = new IllegalStateException("boom")
    val instance = new InMemoryDomainInstance[Accounts](new AccountLogic {
      override def calculateConstraints(command: AccountCommand, state: Map[String, Long]): DomainCommandToConstraints[Accounts] = throw boom
    }, 2)
    assertEquals(-\/(InternalExecutionError(FinalDomainFailure.internalException, boom)), instance.commandExecution.execute(Open("a")))
  }

  /** Runs command on an opened account; on its first `interferences` tries, its logic first executes another command. */
  private def interfered(command: AccountCommand, other: Int => AccountCommand, interferences: Int) = {
    var tries = 0
    // lazy lets the overridden logic refer to the instance it is built into. The nested execute
    // can run because runCommand calls the logic outside its lock.
    lazy val instance: InMemoryDomainInstance[Accounts] = openedAccount(new AccountLogic {
      override def calculateCommandToEvents(c: AccountCommand)(implicit state: Map[String, Long]) = {
        if (c == command) {
          tries += 1
          // The nested command commits first and bumps a counter the outer command has already
          // read, so the outer command rolls back on this try.
          if (tries <= interferences) instance.commandExecution.execute(other(tries))
        }
        super.calculateCommandToEvents(c)
      }
    })
    (instance.commandExecution.execute(command), tries)
  }

  @Test
  def aCommandRolledBackByAChangeToItsAggregateIsRetried(): Unit = {
    // With one interference, the nested 10 commits and the first try rolls back. The second try
    // sees a balance of 10 and yields 15, after two tries.
    assertEquals((\/-(FinalCommandExecutionResult[Accounts](Account("a"), Map("a" -> 15L), List(Deposited("a", 5)))), 2),
      interfered(Deposit("a", 5), _ => Deposit("a", 10), 1))
  }

  @Test
  def rollbacksOfItsConstraintScopeOnEveryTryStopAfterTheMaximum(): Unit = {
    // Each nested Open bumps the shared AccountIds counter, so all three tries of Open("c") roll
    // back under a limit of 2 retries.
    assertEquals((-\/(InternalModelError(FinalDomainFailure.maximumNumberOfRollbackRetriesReached)), 3),
      interfered(Open("c"), n => Open(s"b$n"), Int.MaxValue))
  }
}
