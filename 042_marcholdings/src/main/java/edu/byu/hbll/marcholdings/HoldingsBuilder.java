/*
 * Builds a Holdings from a parsed holdings tree by walking it while keeping mutable state in
 * fields. For each unit, visitHoldings resets the span lists. The part visitors then set state and
 * open span lists, and visitList decides for each item whether to open a new span or switch state.
 * visitValueNum and visitValueDate write into currentHolding, and the gathered lists are combined
 * with Span.merge. All state lives in instance fields, so one builder must not walk two trees at
 * the same time.
 */
package edu.byu.hbll.marcholdings;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * HoldingsBuilder is a Visitor class for a HoldingsParser derived from the Holdings.g4 grammar
 * file. This class can be used to visit the grammar parse tree and returns a structured
 * representation of the unstructured holdings text.
 */
public class HoldingsBuilder extends HoldingsBaseVisitor<Holdings> {

  /**
   * The Part enum represents the current "part" or "state" that the parser is currently in.
   *
   * @see HoldingsBuilder#visitList
   */
  public static enum Part {
    VOLUME,
    ISSUE,
    YEAR,
    MONTH,
    DAY;
  }

  /**
   * One span list per date level, or one list for a number part. nextSpanList appends each new
   * list, and Span.merge combines them once the unit is done.
   */
  private List<List<Span>> spanListsToMerge;
  private List<Span> currentSpanList;
  private Span currentSpan;
  private Holding currentHolding;
  /**
   * Chooses which field visitValueNum writes a bare number into. No MONTH case exists there, so
   * numbers read in that state are dropped.
   */
  private Part state;
  /**
   * spanLeft and spanRight are set while the start or end side of a range is visited. visitCombo
   * reads them to decide which values of a two-value combo to apply.
   */
  private boolean spanLeft;
  private boolean spanRight;

  /** Sets up a new currentSpan and currentHolding objects. */
  private void nextSpan() {
    // Cloning carries earlier fields forward, so a partial number completes the previous one. For
    // example, volume "21" followed by "8" goes through mergeNumbers to "2" + "8" = "28".
    currentHolding = currentHolding != null ? currentHolding.clone() : new Holding();
    currentSpan = new Span(currentHolding);
    currentSpanList.add(currentSpan);
  }

  /** Sets up a new currentSpanList and prepares it for spans using {@link #nextSpan()}. */
  private void nextSpanList() {
    // Clearing the holding makes nextSpan start from an empty Holding, so a new date level
    // inherits nothing from the previous list.
    currentHolding = null;
    currentSpanList = new ArrayList<>();
    spanListsToMerge.add(currentSpanList);
    nextSpan();
  }

  /** Discards all collected span lists and starts over with a fresh one. */
  private void resetSpans() {
    spanListsToMerge = new ArrayList<>();
    nextSpanList();
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitHoldings(HoldingsParser.HoldingsContext ctx) {

    Holdings holdings = new Holdings();
    for (HoldingsParser.UnitContext sctx : ctx.unit()) {
      resetSpans();
      visit(sctx);
      List<Span> addHoldings = Span.merge(spanListsToMerge);
      holdings.getSpans().addAll(addHoldings);
    }

    return holdings;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitUnitSpan(HoldingsParser.UnitSpanContext ctx) {
    spanLeft = true;
    visit(ctx.unit(0));
    // Only the first merged span of each side is kept. Its start becomes this range's start or
    // end.
    Span start = Span.merge(spanListsToMerge).get(0);
    spanLeft = false;

    // Resetting again leaves a single fresh span, which receives both ends and is what
    // visitHoldings later merges.
    resetSpans();
    spanRight = true;
    visit(ctx.unit(1));
    Span end = Span.merge(spanListsToMerge).get(0);
    spanRight = false;

    resetSpans();
    currentSpan.setStart(start.getStart());
    currentSpan.setEnd(end.getStart());
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitNumberPartVolumesIssues(HoldingsParser.NumberPartVolumesIssuesContext ctx) {
    state = Part.VOLUME;
    visit(ctx.list(0));

    state = Part.ISSUE;
    visit(ctx.list(1));
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitNumberPartVolumeIssues(HoldingsParser.NumberPartVolumeIssuesContext ctx) {
    // The single volume is set before the issue list is visited, so every issue span cloned from
    // this holding keeps it.
    currentHolding.setVolume(ctx.NUM().getText());

    state = Part.ISSUE;
    visit(ctx.list());
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitNumberPartVolumes(HoldingsParser.NumberPartVolumesContext ctx) {
    state = Part.VOLUME;
    visit(ctx.list());
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitNumberPartIssues(HoldingsParser.NumberPartIssuesContext ctx) {
    state = Part.ISSUE;
    // An issues part may carry no list; state is still set to ISSUE.
    if (ctx.list() != null) {
      visit(ctx.list());
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitDatePartThree(HoldingsParser.DatePartThreeContext ctx) {
    state = Part.YEAR;
    // Each date level gets its own span list, so years, months and days are gathered apart before
    // Span.merge combines them.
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

  /** {@inheritDoc} */
  @Override
  public Holdings visitDatePartTwo(HoldingsParser.DatePartTwoContext ctx) {
    state = Part.YEAR;
    nextSpanList();
    visit(ctx.list(0));

    state = Part.MONTH;
    nextSpanList();
    visit(ctx.list(1));
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitDatePartOne(HoldingsParser.DatePartOneContext ctx) {
    state = Part.YEAR;
    nextSpanList();
    visit(ctx.list());
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitList(HoldingsParser.ListContext ctx) {
    int i = 0;
    for (HoldingsParser.SpanContext sctx : ctx.span()) {
      // The first span reuses the span already opened. A later month or season with no year, read
      // in YEAR state, switches to MONTH without a new span, so it narrows the current holding. A
      // bare day read in MONTH state likewise switches to DAY.
      if (i++ > 0) {
        HoldingsParser.ValueContext firstChild = sctx.combo(0).value(0);

        if (firstChild instanceof HoldingsParser.ValueDateContext) {
          HoldingsParser.ValueDateContext date = (HoldingsParser.ValueDateContext) firstChild;
          if (state == Part.YEAR && date.year() == null && (date.MONTH() != null || date.SEASON() != null)) {
            state = Part.MONTH;
          } else if (state == Part.MONTH
              && date.MONTH() == null
              && date.SEASON() == null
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

  /** {@inheritDoc} */
  @Override
  public Holdings visitSpan(HoldingsParser.SpanContext ctx) {
    if (ctx.combo().size() == 2) {
      spanLeft = true;
      visit(ctx.combo(0));
      spanLeft = false;
      spanRight = true;
      // Cloning keeps the start holding unchanged. The end begins with the start's fields and is
      // overwritten only where the right combo has values.
      currentHolding = currentHolding.clone();
      visit(ctx.combo(1));
      currentSpan.setEnd(currentHolding);
      spanRight = false;
    } else {
      visitChildren(ctx);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitCombo(HoldingsParser.ComboContext ctx) {
    if (ctx.value().size() == 2) {
      // On the left side of a range only the first value marks the start. On the right side both
      // values merge into the same holding. Otherwise the combo is itself a range, and its second
      // value fills a clone that becomes the span end.
      if (spanLeft) {
        visit(ctx.value(0));
      } else if (spanRight) {
        visit(ctx.value(0));
        visit(ctx.value(1));
      } else {
        visit(ctx.value(0));
        currentHolding = currentHolding.clone();
        visit(ctx.value(1));
        currentSpan.setEnd(currentHolding);
      }
    } else {
      visitChildren(ctx);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitValueDate(HoldingsParser.ValueDateContext ctx) {
    currentHolding.mergeYear(getText(ctx.year()));
    currentHolding.mergeSeason(getText(ctx.SEASON()));
    currentHolding.mergeMonth(getText(ctx.MONTH()));
    currentHolding.mergeDay(getText(ctx.day()));
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public Holdings visitValueNum(HoldingsParser.ValueNumContext ctx) {
    String value = getText(ctx.NUM());
    switch (state) {
      case VOLUME:
        {
          currentHolding.mergeVolume(value);
          break;
        }
      case ISSUE:
        {
          currentHolding.mergeIssue(value);
          break;
        }
      case YEAR:
        {
          currentHolding.mergeYear(value);
          break;
        }
      case DAY:
        {
          currentHolding.mergeDay(value);
          break;
        }
      default:
        break;
    }
    return null;
  }

  /**
   * Returns null for an absent optional node. The merge methods leave a field unchanged when they
   * are given null.
   */
  private String getText(ParseTree ctx) {
    if (ctx == null) {
      return null;
    }
    return ctx.getText();
  }
}
