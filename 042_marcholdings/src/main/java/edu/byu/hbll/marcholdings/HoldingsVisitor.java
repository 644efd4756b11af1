package edu.byu.hbll.marcholdings;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link HoldingsParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface HoldingsVisitor<T> extends ParseTreeVisitor<T> {
  /**
   * Visit a parse tree produced by {@link HoldingsParser#holdings}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitHoldings(HoldingsParser.HoldingsContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#unitSpan}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitSpan(HoldingsParser.UnitSpanContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#unitDate}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitDate(HoldingsParser.UnitDateContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#unitDateNumber}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitDateNumber(HoldingsParser.UnitDateNumberContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#unitNumber}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitUnitNumber(HoldingsParser.UnitNumberContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#numberPartVolumesIssues}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumesIssues(HoldingsParser.NumberPartVolumesIssuesContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#numberPartVolumeIssues}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumeIssues(HoldingsParser.NumberPartVolumeIssuesContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#numberPartVolumes}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartVolumes(HoldingsParser.NumberPartVolumesContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#numberPartIssues}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartIssues(HoldingsParser.NumberPartIssuesContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#numberPartNone}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitNumberPartNone(HoldingsParser.NumberPartNoneContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#datePartThree}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartThree(HoldingsParser.DatePartThreeContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#datePartTwo}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartTwo(HoldingsParser.DatePartTwoContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#datePartOne}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDatePartOne(HoldingsParser.DatePartOneContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#list}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitList(HoldingsParser.ListContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#span}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitSpan(HoldingsParser.SpanContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#combo}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitCombo(HoldingsParser.ComboContext ctx);
  /**
   * Visit a parse tree produced by the {@code ValueDate}
   * labeled alternative in {@link HoldingsParser#value}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitValueDate(HoldingsParser.ValueDateContext ctx);
  /**
   * Visit a parse tree produced by the {@code ValueNum}
   * labeled alternative in {@link HoldingsParser#value}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitValueNum(HoldingsParser.ValueNumContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#year}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitYear(HoldingsParser.YearContext ctx);
  /**
   * Visit a parse tree produced by {@link HoldingsParser#day}.
   * @param ctx the parse tree
   * @return the visitor result
   */
  T visitDay(HoldingsParser.DayContext ctx);
}
