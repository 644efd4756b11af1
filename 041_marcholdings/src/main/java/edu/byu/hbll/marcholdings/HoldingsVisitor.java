package edu.byu.hbll.marcholdings;

import edu.byu.hbll.marcholdings.parser.HoldingsBaseVisitor;
import edu.byu.hbll.marcholdings.parser.HoldingsParser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * A visitor for a MARC holdings field. It tries to visit every part of the MARC holdings and produce a list of spans
 * that represent all of the possible holdings.
 */
public class HoldingsVisitor extends HoldingsBaseVisitor<List<Span>> {
  /**
   * The parts that this visitor enum represents.
   */
  public static enum Part {
    VOLUME, ISSUE, YEAR, MONTH, DAY
  }

  /** List of spans to merge. */
  private List<List<Span>> spanListsToMerge;

  /**
   * List of spans that represent the current span list. When a new list is needed, then it is put into the span list to
   * merge.
   */
  private List<Span> currentSpanList;

  /**
   * The current span being built and parsed.
   */
  private Span currentSpan;

  /**
   * The current holding being parsed. This holding is either cloned or added to the current span.
   */
  private Holding currentHolding;

  /**
   * The type of part the visitor is currently looking at.
   */
  private Part state;

  /**
   * True if we are currently parsing on the left side of a span.
   */
  private boolean spanLeft;

  /**
   * True if we are currently parsing on the right side of a span.
   */
  private boolean spanRight;

  /**
   * Clones the current holding into a new span added to the current span list. If the current holding does not
   * exist, then it is created.
   */
  private void nextSpan() {
    // The clone lets each new span start from the previous span's values, so a short number
    // replaces only the rightmost digits. The earlier span's holding is not changed.
    currentHolding = currentHolding != null ? currentHolding.clone() : new Holding();
    currentSpan = new Span(currentHolding);
    currentSpanList.add(currentSpan);
  }

  /**
   * Adds a new span list to the list of span lists to merge.
   */
  private void nextSpanList() {
    // Clearing the holding makes a new list start from an empty holding instead of the previous
    // list's values.
    currentHolding = null;
    currentSpanList = new ArrayList<>();
    spanListsToMerge.add(currentSpanList);
    // Each span list always has at least one span, so currentSpan and currentHolding are never
    // null after a reset.
    nextSpan();
  }

  /**
   * Resets all of the span lists.
   */
  private void resetSpans() {
    spanListsToMerge = new ArrayList<>();
    nextSpanList();
  }

  /**
   * Visits each unit and processes all spans returning them.
   */
  @Override
  public List<Span> visitHoldings(@NotNull HoldingsParser.HoldingsContext ctx) {
    List<HoldingsParser.UnitContext> sctxs = ctx.unit();
    List<Span> holdings = new ArrayList<>();
    for (HoldingsParser.UnitContext sctx : sctxs) {

      resetSpans();
      visit(sctx);
      // Lists are merged by position. This throws IllegalArgumentException if two lists differ in
      // size and neither has size one.
      List<Span> addHoldings = Span.merge(spanListsToMerge);

      holdings.addAll(addHoldings);
    }
    return holdings;
  }

  /**
   * Visits the left and right side of the span and merges them together.
   */
  @Override
  public List<Span> visitUnitSpan(@NotNull HoldingsParser.UnitSpanContext ctx) {
    spanLeft = true;
    visit(ctx.unit(0));
    // Only the first span of the left side is kept as the range start.
    Span start = Span.merge(spanListsToMerge).get(0);
    spanLeft = false;

    // The reset stops the right side from inheriting the left side's holding values.
    resetSpans();

    spanRight = true;
    visit(ctx.unit(1));
    Span end = Span.merge(spanListsToMerge).get(0);
    spanRight = false;

    // The reset gives a fresh currentSpan in a fresh list. visitHoldings then merges that list, so
    // the single range span becomes this unit's result.
    resetSpans();

    // Only take the start of both sides.
    currentSpan.setStart(start.getStart());
    currentSpan.setEnd(end.getStart());

    return null;
  }

  /**
   * Visits the volume and issue lists.
   */
  @Override
  public List<Span> visitNumberPartVolumesIssues(
      @NotNull HoldingsParser.NumberPartVolumesIssuesContext ctx) {
    state = Part.VOLUME;
    visit(ctx.list(0));
    state = Part.ISSUE;
    visit(ctx.list(1));

    return null;
  }

  /**
   * Sets the single volume and visits the list of issues.
   */
  @Override
  public List<Span> visitNumberPartVolumeIssues(
      @NotNull HoldingsParser.NumberPartVolumeIssuesContext ctx) {
    // The single volume is set, not merged, because it belongs to every issue in the list.
    currentHolding.setVolume(ctx.NUM().getText());
    state = Part.ISSUE;
    visit(ctx.list());

    return null;
  }

  /**
   * Visits the list of volumes.
   */
  @Override
  public List<Span> visitNumberPartVolumes(@NotNull HoldingsParser.NumberPartVolumesContext ctx) {
    state = Part.VOLUME;
    visit(ctx.list());

    return null;
  }

  /**
   * Visits the list of issues.
   */
  @Override
  public List<Span> visitNumberPartIssues(@NotNull HoldingsParser.NumberPartIssuesContext ctx) {
    state = Part.ISSUE;
    // The issue list is optional, and a missing list adds no issues.
    if (ctx.list() != null) {
      visit(ctx.list());
    }

    return null;
  }

  /**
   * Visits the datePartThree and makes a new span list for each distinct date value and parses them.
   */
  @Override
  public List<Span> visitDatePartThree(@NotNull HoldingsParser.DatePartThreeContext ctx) {
    state = Part.YEAR;
    // Year, month and day each get their own list so that they are merged by position. For
    // example, two years and one month give two spans that both carry the month.
    nextSpanList();
    visit(ctx.list(0));
    state = Part.MONTH;
    nextSpanList();
    visit(ctx.list(1));
    state = Part.DAY;
    nextSpanList();
    visit(ctx.span());

    return null;
  }

  /**
   * Visits the datePartTwo and makes a new span list for each distinct date value and parses them.
   */
  @Override
  public List<Span> visitDatePartTwo(@NotNull HoldingsParser.DatePartTwoContext ctx) {
    state = Part.YEAR;
    nextSpanList();
    visit(ctx.list(0));
    state = Part.MONTH;
    nextSpanList();
    visit(ctx.list(1));

    return null;
  }

  /**
   * Visits the datePartOne and makes a new span list for each distinct date value and parses them.
   */
  @Override
  public List<Span> visitDatePartOne(@NotNull HoldingsParser.DatePartOneContext ctx) {
    state = Part.YEAR;
    nextSpanList();
    visit(ctx.list());

    return null;
  }

  /**
   * Visits the list of spans and makes a new span for each distinct value that is not a span.
   */
  @Override
  public List<Span> visitList(@NotNull HoldingsParser.ListContext ctx) {
    int i = 0;
    for (HoldingsParser.SpanContext sctx : ctx.span()) {
      // The first span in the list uses the span created beforehand. Later spans normally get a
      // new span cloned from the current holding.
      if (i++ > 0) {
        HoldingsParser.ValueContext firstChild = sctx.combo(0).value(0);

        /*
         * If the value is a date value that only adds the next smaller date part (a month or season after years, or a
         * day after months), then do not add a new span and instead move the state to that part.
         */
        if (firstChild instanceof HoldingsParser.ValueDateContext) {
          HoldingsParser.ValueDateContext date = (HoldingsParser.ValueDateContext) firstChild;
          // A value that only adds a smaller date part refines the current span and moves the
          // state down, so no new span is created.
          if (state == Part.YEAR && date.year() == null
              && (date.MONTH() != null || date.SEASON() != null)) {
            state = Part.MONTH;
          } else if (state == Part.MONTH && date.MONTH() == null && date.SEASON() == null
              && date.day() != null) {
            state = Part.DAY;
          } else {
            nextSpan();
          }
        } else {
          nextSpan();
        }
      }
      visit(sctx);
    }

    return null;
  }

  /**
   * Visits a span value. If the span is double valued, then the left side fills out the start holding and the right
   * side fills out a clone that becomes the end holding.
   */
  @Override
  public List<Span> visitSpan(@NotNull HoldingsParser.SpanContext ctx) {
    if (ctx.combo().size() == 2) {
      // Visit the left side first.
      spanLeft = true;
      visit(ctx.combo(0));
      spanLeft = false;

      // Visit the right side into a clone that becomes the end.
      spanRight = true;
      // The end starts as a clone of the completed start. For example, a start volume of "1995"
      // and a right side of "6" give an end volume of "1996".
      currentHolding = currentHolding.clone();
      visit(ctx.combo(1));
      currentSpan.setEnd(currentHolding);
      spanRight = false;
    } else {
      visitChildren(ctx);
    }

    return null;
  }

  /**
   * Visits a combo value. If the combo is a double value and the span is on the left side, then only the first value
   * is used. If the span is on the right side, then both values are used. If the span is not on the left or right, then
   * the second value is used for the end of the span.
   */
  @Override
  public List<Span> visitCombo(@NotNull HoldingsParser.ComboContext ctx) {
    if (ctx.value().size() == 2) {
      if (spanLeft) {
        visit(ctx.value(0));
      } else if (spanRight) {
        visit(ctx.value(0));
        visit(ctx.value(1));
      } else {
        visit(ctx.value(0));
        // The second value goes into a clone that becomes the end. The first value stays in the
        // start.
        currentHolding = currentHolding.clone();
        visit(ctx.value(1));
        currentSpan.setEnd(currentHolding);
      }
    } else {
      visitChildren(ctx);
    }
    return null;
  }

  /**
   * Visits a value that has year, season, month, and day values.
   */
  @Override
  public List<Span> visitValueDate(@NotNull HoldingsParser.ValueDateContext ctx) {
    // Absent parts are passed as null, and each merge method leaves the matching component
    // unchanged.
    currentHolding.mergeYear(getText(ctx.year()));
    currentHolding.mergeSeason(getText(ctx.SEASON()));
    currentHolding.mergeMonth(getText(ctx.MONTH()));
    currentHolding.mergeDay(getText(ctx.day()));

    return null;
  }

  /**
   * Visits a value that is just a number. It sets holding's part based on the current state.
   */
  @Override
  public List<Span> visitValueNum(@NotNull HoldingsParser.ValueNumContext ctx) {
    String value = getText(ctx.NUM());

    // The state must be set by an enclosing part before a plain number is visited. A switch on a
    // null enum throws NullPointerException.
    switch (state) {
      case ISSUE:
        currentHolding.mergeIssue(value);
        break;
      case VOLUME:
        currentHolding.mergeVolume(value);
        break;
      case YEAR:
        currentHolding.mergeYear(value);
        break;
      case DAY:
        currentHolding.mergeDay(value);
        break;
      // A plain number in the MONTH state is ignored. Months are only taken from date values
      // through mergeMonth.
      default:
        break;
    }

    return null;
  }

  /**
   * Gets the text of the parse tree if the parse tree is not null.
   */
  private String getText(ParseTree ctx) {
    if (ctx == null) {
      return null;
    }
    return ctx.getText();
  }
}
