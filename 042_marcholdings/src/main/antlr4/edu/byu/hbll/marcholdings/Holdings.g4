/*
 * Holdings statements, e.g. "v.1-5,7-9,12(1-3,5-6),2003:2005". Units are separated by commas; a
 * unit is a number part (volumes with "v.", issues in parentheses or after "no."), a date part
 * (years : months/seasons : days) or a number part followed by a date part, and two units joined by
 * "-" form one span. Within a list, "a-b" is a span and "a/b" a combined value.
 */
grammar Holdings;

options { caseInsensitive = true; }

holdings : unit (',' unit)* EOF ;

unit
  : unit '-' unit               # unitSpan
  | numberPart                  # unitNumber
  | numberPart datePart         # unitDateNumber
  | datePart                    # unitDate
  ;

numberPart
  : 'v.' list '(' list ')'      # numberPartVolumesIssues
  | 'v.' NUM ':' 'no.'? list    # numberPartVolumeIssues
  | 'v.' list                   # numberPartVolumes
  | 'no.' list?                 # numberPartIssues
  | 'v.'                        # numberPartNone
  ;

datePart
  : list ':' list ':' span      # datePartThree
  | list ':' list               # datePartTwo
  | list                        # datePartOne
  ;

list : span (',' span)* ;

span : combo ('-' combo)? ;

combo : value ('/' value)? ;

value
  : year? (MONTH | SEASON) day? # valueDate
  | NUM                         # valueNum
  ;

year : NUM ;

day : NUM ;

MONTH
  : ('jan' | 'feb' | 'mar' | 'apr' | 'may' | 'jun' | 'jul' | 'aug' | 'sep' | 'oct' | 'nov' | 'dec')
    [a-z]* '.'?
  ;

SEASON : ('winter' | 'spring' | 'summer' | 'fall' | 'autumn') ;

NUM : [0-9]+ ;

WS : [ \t\r\n]+ -> skip ;
