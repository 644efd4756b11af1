package edu.byu.hbll.marcholdings.parser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced by {@link
 * HoldingsParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for operations with no
 *     return type.
 */
public interface HoldingsVisitor<T> extends ParseTreeVisitor<T> {
  /**
   * Visit a parse tree node of type {@link HoldingsParser.DatePartOneContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartOne(@NotNull HoldingsParser.DatePartOneContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.HoldingsContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitHoldings(@NotNull HoldingsParser.HoldingsContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.NumberPartVolumeIssuesContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumeIssues(@NotNull HoldingsParser.NumberPartVolumeIssuesContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.NumberPartVolumesContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumes(@NotNull HoldingsParser.NumberPartVolumesContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.ValueDateContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitValueDate(@NotNull HoldingsParser.ValueDateContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.DatePartTwoContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartTwo(@NotNull HoldingsParser.DatePartTwoContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.NumberPartIssuesContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartIssues(@NotNull HoldingsParser.NumberPartIssuesContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.NumberPartVolumesIssuesContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumesIssues(@NotNull HoldingsParser.NumberPartVolumesIssuesContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.UnitDateNumberContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitDateNumber(@NotNull HoldingsParser.UnitDateNumberContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.ComboContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitCombo(@NotNull HoldingsParser.ComboContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.ListContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitList(@NotNull HoldingsParser.ListContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.DatePartThreeContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartThree(@NotNull HoldingsParser.DatePartThreeContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.NumberPartNoneContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartNone(@NotNull HoldingsParser.NumberPartNoneContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.UnitDateContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitDate(@NotNull HoldingsParser.UnitDateContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.UnitNumberContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitNumber(@NotNull HoldingsParser.UnitNumberContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.YearContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitYear(@NotNull HoldingsParser.YearContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.DayContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDay(@NotNull HoldingsParser.DayContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.ValueNumContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitValueNum(@NotNull HoldingsParser.ValueNumContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.UnitSpanContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitSpan(@NotNull HoldingsParser.UnitSpanContext ctx);

  /**
   * Visit a parse tree node of type {@link HoldingsParser.SpanContext}.
   *
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitSpan(@NotNull HoldingsParser.SpanContext ctx);
}
