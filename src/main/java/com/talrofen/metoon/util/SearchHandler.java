package com.talrofen.metoon.util;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler {

	private class ExpressionItem {
		public String mOperand; /* operand string */
		public char mOperator; /* boolean operator '&' or '|' */
		public boolean mSequential; /*
					     * true if the operand was enclosed
					     * in parentheses or double quotes
					     */
		public boolean mExact; /* true if the operand was enclosed in double quotes */

		ExpressionItem(String operand) {
			this.mOperand = operand;
			this.mOperator = 0;
			this.mSequential = false;
			this.mExact = false;
		}
	}

	public String mWhere = ""; /* holds the query 'where' string */
	public String mSearchWords = ""; /* holds the search string */

	private Integer mStackIndex = 0; /*
							       * holds the next
							       * position in stack
							       * for analysis
							       */

	int GetOperator(String str, String[] operators) {
		for (int nIndex = 0; nIndex < operators.length; nIndex++) {
			int nOpen = 0;
			for (int i = str.length() - 1; i > 0; i--) {
				if (str.charAt(i) == ')') {
					nOpen++;
				} else if (str.charAt(i) == '(') {
					nOpen--;
				} else if (nOpen == 0) {
					if (operators[nIndex].contains(str.substring(i, i + 1))) {
						/*
						 * not in parens, found an
						 * operator, return its
						 * index in the string
						 */
						return i;
					}
				}
			}
		}
		return -1;
	}

	private boolean fillStack(String input, /* the string to parse */
			List<ExpressionItem> vStack /* stack to fill */
	) {
		/*
		 * Breaks the input query string into separate expression items in
		 * prefix order: an operator item is followed by its left and right
		 * operands.
		 */

		int nIndex;

		/*
		 * '!' (NOT) is not supported
		 */

		String[] operators = { "&", "|" }; /* tried in this order */

		vStack.add(new ExpressionItem(input));

		for (nIndex = 0; nIndex < vStack.size(); nIndex++) {

			if (vStack.get(nIndex).mOperator != 0) {
				continue;
			}

			String str = vStack.get(nIndex).mOperand;

			str = str.trim();

			int nOpIndex = GetOperator(str, operators);

			if (nOpIndex != -1) {
				vStack.get(nIndex).mOperator = str.charAt(nOpIndex);
				vStack.get(nIndex).mOperand = "";
				vStack.add(nIndex + 1, new ExpressionItem(str
						.substring(0, nOpIndex).trim()));
				vStack.add(nIndex + 2, new ExpressionItem(str
						.substring(nOpIndex + 1).trim()));
			} else if (str.length() > 1 && (str.startsWith("(") && str.endsWith(")")
					|| str.startsWith("\"") && str.endsWith("\""))) {

				vStack.get(nIndex).mSequential = true;
				vStack.get(nIndex).mExact = str.startsWith("\"");
				vStack.get(nIndex).mOperand = str.substring(1,
						str.length() - 1);
				// re-examine the unwrapped operand
				nIndex--;
			}

		} /* end for */

		return true;
	}

	private String calcStack(List<ExpressionItem> stack) {
		/*
		 * Converts the prefix-ordered stack into a SQLite 'where' string,
		 * recursing for the left and right operands of each operator.
		 */

		Integer myStackIndex = mStackIndex++;

		ExpressionItem pQI = stack.get(myStackIndex);

		if (pQI.mOperator > 0) {
			char qOp = pQI.mOperator;

			// get the left operand
			String left = calcStack(stack);
			// get the right operand
			String right = calcStack(stack);

			switch (qOp)
			{
			case '&':
				pQI.mOperand = "(" + left + " and " + right + ")";
				break;
			case '|':
				pQI.mOperand = "(" + left + " or " + right + ")";
				break;
			default:
				break;
			}

		}
		else {
			pQI.mOperand = prepareQuery(pQI);
		}
		return pQI.mOperand;
	}

	// doubles single quotes so the text stays inside its SQL string literal
	private static String escapeSql(String text) {
		return text.replace("'", "''");
	}

	String prepareQuery(ExpressionItem item) {
		String where;
		String[] words = item.mOperand.split(" ");
		String operand = escapeSql(item.mOperand);

		if (item.mSequential) {
			if (item.mExact) {
				where = "PageTextFree LIKE '% " + operand + " %'";
			} else {
				where = "(PageTextFree LIKE '% " + operand + " %'"
						+ " OR PageTextFree GLOB '*"
						+ operand.replaceAll(" ", "[^ ] ") + "*'"
						+ " OR PageTextFree GLOB '*"
						+ operand.replaceAll(" ", " [^ ]") + "*')";
			}
		}
		else {
			where = "(";
			for (int i = 0; i < words.length; i++) {
				String word = escapeSql(words[i]);
				where += "PageTextFree LIKE "
						+ (item.mExact ? "'% " + word + " %'" : "'%"
								+ word + "%'");
				if (i < words.length - 1) {
					where += " AND ";
				}
			}
			where += ")";
		}

		if (item.mSequential) {
			if (item.mExact) {
				mSearchWords += " " + item.mOperand + " -";
			} else {
				mSearchWords += item.mOperand + "-";
			}
		}
		else {
			for (String w : words) {
				mSearchWords += w + "-";
			}
		}

		return where;
	}

	public boolean parse(String input) {
		/* decompose a string into separate expression items on the stack */
		boolean result = true;

		List<ExpressionItem> stack = new ArrayList<>();

		if (fillStack(input, stack)) {
			mStackIndex = 0;
			mWhere = calcStack(stack);
		} else {
			result = false;
		}
		return result;
	}
}
