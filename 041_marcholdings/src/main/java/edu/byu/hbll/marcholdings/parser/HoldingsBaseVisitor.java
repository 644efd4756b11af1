package edu.byu.hbll.marcholdings.parser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link HoldingsVisitor}, which can be extended to
 * create a visitor which only needs to handle a subset of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for operations with no
 *     return type.
 */
public class HoldingsBaseVisitor<T> extends AbstractParseTreeVisitor<T>
    implements HoldingsVisitor<T> {
  /** {@inheritDoc} */
  @Override
  public T visitDatePartOne(@NotNull HoldingsParser.DatePartOneContext ctx) {
    // Every method here defers to visitChildren, which visits the children in order and, with the
    // default aggregateResult, returns only the last child's result. A node with no children
    // returns defaultResult(), which is null unless overridden.
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitHoldings(@NotNull HoldingsParser.HoldingsContext ctx) {
    // An override that returns without calling visitChildren stops the walk at that node, so none
    // of its descendants' visit methods run.
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitNumberPartVolumeIssues(
      @NotNull HoldingsParser.NumberPartVolumeIssuesContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitNumberPartVolumes(@NotNull HoldingsParser.NumberPartVolumesContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitValueDate(@NotNull HoldingsParser.ValueDateContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitDatePartTwo(@NotNull HoldingsParser.DatePartTwoContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitNumberPartIssues(@NotNull HoldingsParser.NumberPartIssuesContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitNumberPartVolumesIssues(
      @NotNull HoldingsParser.NumberPartVolumesIssuesContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitUnitDateNumber(@NotNull HoldingsParser.UnitDateNumberContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitCombo(@NotNull HoldingsParser.ComboContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitList(@NotNull HoldingsParser.ListContext ctx) {
    // To combine results from several children, override aggregateResult and defaultResult rather
    // than each method, since the default drops all but the last child's value.
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitDatePartThree(@NotNull HoldingsParser.DatePartThreeContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitNumberPartNone(@NotNull HoldingsParser.NumberPartNoneContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitUnitDate(@NotNull HoldingsParser.UnitDateContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitUnitNumber(@NotNull HoldingsParser.UnitNumberContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitYear(@NotNull HoldingsParser.YearContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitDay(@NotNull HoldingsParser.DayContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitValueNum(@NotNull HoldingsParser.ValueNumContext ctx) {
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitUnitSpan(@NotNull HoldingsParser.UnitSpanContext ctx) {
    // When shouldVisitNextChild returns false, the remaining children are skipped and the result
    // gathered so far is returned.
    return visitChildren(ctx);
  }

  /** {@inheritDoc} */
  @Override
  public T visitSpan(@NotNull HoldingsParser.SpanContext ctx) {
    return visitChildren(ctx);
  }
}
