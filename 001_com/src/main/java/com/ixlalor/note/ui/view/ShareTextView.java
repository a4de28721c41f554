/*
 * Lays out and paints note text itself instead of relying on TextView's rendering: onMeasure
 * breaks mText into LinePar rows against the measured width and sums their heights, and onDraw
 * paints those rows one code point at a time. Wrapping keeps opening punctuation off row ends and,
 * where possible, moves a whole run of Latin letters or digits to the next row. Continuation rows
 * of a paragraph that has an icon character before the wrap are indented, and nearly full rows are
 * justified by spreading the leftover width over their non-alphanumeric units. Icon characters are
 * drawn as drawables, and text after the to-do-end icon is painted in the finish color and struck
 * through. Layout must run before drawing, because onDraw only reads the list that onMeasure
 * fills.
 */
package com.ixlalor.note.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlalor.note.R;
import com.ixlalor.note.ui.EditActivity;
import com.ixlalor.note.util.L;
import com.ixlalor.note.util.U;

import java.util.ArrayList;

public class ShareTextView extends TextView {
	private final String TAG = "ShareTextView";
	/**
	 * Resolved once when the class loads and shared by all instances; FINISH_COLOR paints text
	 * after a to-do-end icon, SHARE_FINISH_COLOR the strike line.
	 */
	private final static int FINISH_COLOR = U.getResources().getColor(R.color.share_to_do_finish_color);
	private final static int SHARE_FINISH_COLOR = U.getResources().getColor(R.color.share_to_do_line_color);
	private int mTextHeight = 0;
	private String mText = "";
	/**
	 * Text size truncated to int; it is both the baseline offset from a row's top and the base of
	 * a text row's height.
	 */
	private int mFontHeight = 0;
	/**
	 * Pixels an opening punctuation at a row start is pulled left, and pixels a closing
	 * punctuation at a justified row end may run past the right edge.
	 */
	private final int PUNCTUATION_OFFSET = 20;
	/**
	 * Rows from the last onMeasure; onDraw reads this as is, so new text shows only after the next
	 * measure.
	 */
	private ArrayList<LinePar> mLineArray = new ArrayList<LinePar>();

	/**
	 * Per-instance width caches, one per character group in measureText; -1 means the group has
	 * not been measured yet.
	 */
	private float measureWdith1 = -1;
	private float measureWdith2 = -1;
	private float measureWdith3 = -1;
	private float measureWdith4 = -1;
	private float measureWdith5 = -1;
	private float measureWdith6 = -1;
	private float measureWdith7 = -1;
	private float measureWdith8 = -1;
	private float measureWdith9 = -1;
	private float measureWdith10 = -1;
	private float measureWdith11 = -1;
	private float measureWdith12 = -1;
	private float measureWdith13 = -1;
	private float measureWdith14 = -1;
	private float measureWdith15 = -1;
	private float measureWdith16 = -1;
	private float measureWdith17 = -1;
	private float measureWdith18 = -1;
	private float measureWdith19 = -1;
	private float measureWdith20 = -1;

	private Drawable TODO_DRAWABLE = null;
	private Drawable TODO_END_DRAWABLE = null;
	private Drawable ITEM_DRAWABLE = null;
	private Paint mToDoEndTextPaint;
	private Paint mToDoEndLinePaint;
	private float mToDoEndLineOffSet;
	private float mFontSpace;
	private int mEmptyLineHeight;
	private int mNonEmptyLineHeight;
	private float mIndentWidth;

	public ShareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TODO_DRAWABLE = getResources().getDrawable(R.drawable.ic_todo_share);
		TODO_END_DRAWABLE = getResources().getDrawable(R.drawable.ic_todo_end_share);
		ITEM_DRAWABLE = getResources().getDrawable(R.drawable.ic_item_share);

		mFontHeight = (int) getTextSize();

		mToDoEndTextPaint = new Paint(getPaint());
		mToDoEndTextPaint.setColor(FINISH_COLOR);
		mToDoEndLinePaint = new Paint();
		mToDoEndLinePaint.setColor(SHARE_FINISH_COLOR);
		mToDoEndLinePaint.setStrokeWidth(3.0f);
		// Integer arithmetic: a font height of 40 gives 80 / 3 = 26, so the strike line sits 26 px
		// below the row top.
		mToDoEndLineOffSet = mFontHeight * 2 / 3;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareTextView);
		// Styleable value 0 is the extra gap that getWidthofString adds after units; the int cast
		// drops any fraction.
		mFontSpace = (int) a.getDimension(0, 0);
		// For example, value 1 = 30, spacing extra = 10 and font height 40 give 20 px per empty
		// row and 50 px per text row.
		mEmptyLineHeight = (int) (a.getDimension(1, 0) - getLineSpacingExtra());
		mNonEmptyLineHeight = (int) (mFontHeight + getLineSpacingExtra());
		// An icon measures twice the text size plus the gap after it, so indented continuation
		// rows line up with the text that follows the icon.
		mIndentWidth = getTextSize() * 2 + mFontSpace;
		a.recycle();
	}

	/**
	 * Only the field changes: mIndentWidth keeps the gap read in the constructor, and no relayout
	 * is requested, so the new gap shows at the next measure.
	 */
	public void setFontSpace(float space) {
		mFontSpace = space;
	}

	/**
	 * super.onDraw is not called, so TextView's own text never appears; null or empty text draws
	 * nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mText != null && !mText.equals("")) {
			drawText(mLineArray, mText, canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Must come first: getLineParList and addLinePar wrap and justify against
		// getMeasuredWidth, which is set here.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		ArrayList<LinePar> tempLineArray = getLineParList(mText);
		mLineArray.clear();
		if (tempLineArray != null) {
			mLineArray.addAll(tempLineArray);
		}
		// The height is the sum of row heights, e.g. three text rows and one empty row give 3 *
		// mNonEmptyLineHeight + mEmptyLineHeight, plus vertical padding; the width from TextView
		// is kept.
		mTextHeight = 0;
		for (LinePar linePar : mLineArray) {
			if (linePar.emptyLine) {
				mTextHeight += mEmptyLineHeight;
			} else {
				mTextHeight += mNonEmptyLineHeight;
			}
		}
		setMeasuredDimension(getMeasuredWidth(), mTextHeight + getPaddingBottom() + getPaddingTop());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Kept as a plain String for the custom layout; spans are dropped, and the superclass gets
		// the same string as NORMAL.
		mText = text.toString();
		super.setText(mText, BufferType.NORMAL);
	}

	/**
	 * Walks the text one code point at a time, adding up unit widths. It emits rows at newlines
	 * and at wraps, and after a wrap it rescans from the new row start. Returns null for null or
	 * empty text.
	 */
	private ArrayList<LinePar> getLineParList(String textStr) {
		if (textStr == null || textStr.isEmpty()) {
			return null;
		}

		int totalwidth = getMeasuredWidth();
		int tempStart = 0;
		int tempLineWidth = 0;

		ArrayList<LinePar> tempLineArray = new ArrayList<LinePar>();
		// Index of the last char of the last non-newline unit; a run of newlines is counted from
		// it.
		int lastNonNewLineIndex = -1;
		boolean needIndent = false;
		boolean enterItemOrTodo = false;
		int length = textStr.length();
		// One-element out-parameter through which getDrawUnit reports the index after the unit.
		int[] nextIndexArray = new int[1];
		for (int i = 0; i < length;) {
			char ch = textStr.charAt(i);
			String tempStr = getDrawUnit(textStr, i, nextIndexArray);
			int nextStartIndex = nextIndexArray[0];
			int currPos = nextStartIndex - 1;
			boolean isLastChar = nextStartIndex == length;

			if (ch == '\n') {
				// Only the last newline of a run is handled; earlier ones are skipped without
				// moving lastNonNewLineIndex.
				if (!isLastChar && (textStr.charAt(nextStartIndex) == '\n')) {
					i = nextStartIndex;
					continue;
				}

				// add a empty line
				int emytyLineCount = i - lastNonNewLineIndex;
				// k newlines in a row give k-1 empty rows, except that a single inner newline
				// gives one, or none when the paragraph had an icon and the next char is an icon.
				// So "ab\n\n\ncd" gives two, and a trailing single "\n" gives none.
				if (!isLastChar && emytyLineCount == 1) {
					boolean betweenItemOrTodo = false;
					if (enterItemOrTodo && isIconChar(textStr.charAt(nextStartIndex))) {
						betweenItemOrTodo = true;
					}
					emytyLineCount = betweenItemOrTodo ? 0 : 1;
				} else {
					emytyLineCount -= 1;
				}
				// Flushes the pending row only if some non-newline unit lies at or after
				// tempStart, which also covers text that starts with newlines.
				if (lastNonNewLineIndex != -1 && lastNonNewLineIndex >= tempStart) {
					addLinePar(tempStart, lastNonNewLineIndex, tempLineArray, needIndent);
				}
				for (int j = 0; j < emytyLineCount; j++) {
					addEmptyLinePar(tempLineArray);
				}
				tempStart = nextStartIndex;
				tempLineWidth = 0;
				// A newline starts a fresh paragraph: no indent, no icon seen, zero width.
				needIndent = false;
				enterItemOrTodo = false;
			} else {
				lastNonNewLineIndex = currPos;

				if (isIconChar(ch)) {
					enterItemOrTodo = true;
				}

				// calculate the char width
				float charWidth = 0;
				// Non-final units are measured with their following char, so each unit's gap
				// matches what getWidthofString gives for the whole row.
				if (isLastChar) {
					charWidth = getWidthofString(tempStr, getPaint(), mFontSpace, false);
				} else {
					charWidth = getWidthofString(tempStr, getPaint(), mFontSpace, true, textStr.charAt(nextStartIndex));
				}

				// The indent is counted once, at the first unit of a continuation row.
				if (tempLineWidth == 0 && needIndent) {
					tempLineWidth = (int) mIndentWidth;
				}

				// Rounding each unit up makes wrapping err toward breaking early.
				tempLineWidth += (int) Math.ceil(charWidth);
				if (tempLineWidth >= totalwidth - mPaddingRight) {
					// 避免[符号出现在一行的最后
					int lineEnd = -1;
					if (isLeftPunctuation(ch)) {
						L.i(TAG, "the char " + i + " is the left half of the punctuation. str: " + tempStr);
						// The opening punctuation moves down with what follows: the row ends just
						// before it, and the scan resumes at it.
						lineEnd = i - 1;
					} else if (!isLastChar && isRightPunctuation(ch)) {
						L.i(TAG, "the char is the right half of the punctuation.  str: " + tempStr);

						// 判断后一个是不是一个完整的标点符号,如果是的话,下一个字符是当前行尾字符
						char nextChar = textStr.charAt(nextStartIndex);
						if (isPunctuation(nextChar) && !isLeftPunctuation(nextChar)) {
							lineEnd = nextStartIndex; // 下个标点符号是当前行最后一个字符
						} else {
							// Otherwise the closing punctuation ends the row even though it
							// crosses the limit.
							lineEnd = currPos;
						}
					} else if (isPunctuation(ch)) {
						// 当前字符刚好是标点符号,那么当前字符为行尾字符
						lineEnd = currPos;
					} else {
						// For example, if 't' of "see it" crosses the limit at index 5, the scan
						// back stops at the space at 3, so preStart is 4 and lineEnd is 3: the row
						// is "see " and the scan resumes at 'i'.
						boolean isDigitOrLetter = isDigitOrLetter(ch);
						int preEnd = i - 1;

						int preStart = -1;
						if (isDigitOrLetter) {
							// 下一行开头需要有两个英文或字母字符,才拆分数字和字母
							for (int j = preEnd; j >= tempStart; j -= 1) {
								char tempChar = textStr.charAt(j);
								if (!isDigitOrLetter(tempChar)) {
									preStart = j + 1;
									break;
								}
							}
						}

						// If the row is one unbroken run (preStart stays -1), or the previous char
						// is already non-alphanumeric (preStart == i), the break falls just before
						// the current char.
						if (isDigitOrLetter && preStart != -1 && preStart < i) {
							lineEnd = preStart - 1;
						} else {
							// can not break at the line end of left half of the punctuation
							if (isLeftPunctuation(textStr.charAt(preEnd))) {
								lineEnd = preEnd - 1;
							} else {
								lineEnd = preEnd;
							}
						}
					}

					// Resetting tempStart and nextStartIndex makes every unit after lineEnd be
					// measured again on the new row. When the next punctuation was absorbed, the
					// scan resumes after it. Continuation rows are indented if the paragraph had
					// an icon.
					addLinePar(tempStart, lineEnd, tempLineArray, needIndent);
					tempStart = lineEnd + 1;
					nextStartIndex = tempStart;
					tempLineWidth = 0;
					needIndent = enterItemOrTodo;
				}

				// The last unit flushes whatever remains; a wrap just above may already have taken
				// it, which tempStart < length guards, or sent scanning back, which the rescan handles.
				if (isLastChar && nextStartIndex == length && tempStart < length) {
					addLinePar(tempStart, currPos, tempLineArray, needIndent);
				}
			}

			i = nextStartIndex;
		}
		return tempLineArray;
	}

	private void addLinePar(int start, int end, ArrayList<LinePar> lineList, boolean indent) {
		addLinePar(start, end, false, lineList, indent);
	}

	private void addEmptyLinePar(ArrayList<LinePar> lineList) {
		// For empty rows, onMeasure and drawText read only emptyLine.
		addLinePar(0, 0, true, lineList, false);
	}

	/**
	 * Builds one row; it reads mText, so start and end must index the string that onMeasure laid
	 * out.
	 */
	private void addLinePar(int start, int end, boolean emptyLine, ArrayList<LinePar> lineList, boolean indent) {
		if (lineList != null) {
			LinePar linePar = new LinePar();

			if (emptyLine) {
				linePar.emptyLine = true;
			} else {
				linePar.indent = indent;
				linePar.start = start;
				linePar.end = end;
				String lineStr = mText.substring(start, end + 1);
				int lineWidth = getWidthofString(lineStr, getPaint(), mFontSpace, false);
				int totalOffset = getMeasuredWidth() - lineWidth;
				// A row counts as nearly full when its width is within three text sizes of the
				// view width, e.g. with text size 40 and width 1000, a 900 px row is justified but
				// an 800 px row is not.
				if (Math.abs(totalOffset) < getTextSize() * 3) {
					// calculate the loose char count and draw each char separately
					int count = 0;
					int[] nextIndexArray = new int[1];
					// Counts non-alphanumeric units before the unit at end; the last unit gets no
					// share, matching drawText, which adds space only after non-final units.
					for (int i = start; i < end;) {
						char ch = mText.charAt(i);
						getDrawUnit(mText, i, nextIndexArray);
						int nextIndex = nextIndexArray[0];
						if ((!isDigitOrLetter(ch))) {
							count++;
						}

						i = nextIndex;
					}

					// A zero count leaves looseCharCount at 0, and drawText then skips
					// justification for the row.
					if (count > 0) {
						linePar.looseCharCount = count;
					}
				}
			}
			lineList.add(linePar);
		}
	}

	/**
	 * drawnHeight is the top of the current row and drawnWidth the pen position inside it,
	 * starting at the indent when the row is flagged.
	 */
	private void drawText(ArrayList<LinePar> tempLineArray, String mTextStr, Canvas canvas) {
		int size = tempLineArray.size();
		int drawnHeight = 0;
		// Survives wrapped rows of a to-do-end paragraph; an empty row or the next icon char
		// clears it.
		boolean enterTodoEnd = false;
		int[] nextIndexArray = new int[1];
		for (int lineNum = 0; lineNum < size; lineNum++) {
			LinePar linePar = tempLineArray.get(lineNum);

			if (!linePar.emptyLine) {
				int start = linePar.start;
				int end = linePar.end;

				float drawnWidth = 0;
				int looseCharCount = linePar.looseCharCount;
				boolean lastCharIsAlignLeftPunctuation = isAlignLeftPunctuation(mTextStr.charAt(end));
				if (linePar.indent) {
					drawnWidth = mIndentWidth;
				}
				// draw the line unit by unit
				for (int i = start; i <= end;) {
					char ch = mTextStr.charAt(i);
					String tempStr = getDrawUnit(mTextStr, i, nextIndexArray);
					int nextIndex = nextIndexArray[0];
					boolean isLast = nextIndex > end;
					float x = mPaddingLeft + drawnWidth;
					if (isIconChar(ch)) {
						// Any icon char resets the flag, and only the to-do-end char sets it.
						enterTodoEnd = isToDoEndchar(ch);
						Drawable drawable = null;
						int offsetH = -1;
						// The drawable is picked by comparing the whole unit with the strings; an
						// icon char matching none draws nothing but still advances by an icon's
						// width.
						if (tempStr.equals(EditActivity.TO_DO_STRING)) {
							offsetH = 3;
							drawable = TODO_DRAWABLE;
						} else if (tempStr.equals(EditActivity.TO_DO_END_STRING)) {
							offsetH = 2;
							drawable = TODO_END_DRAWABLE;
						} else if (tempStr.equals(EditActivity.ITEM_STRING)) {
							offsetH = 2;
							drawable = ITEM_DRAWABLE;
						}
						if (drawable != null) {
							canvas.save();
							canvas.translate(x, drawnHeight + offsetH);
							// Translating and then restoring lets the bounds start at 0,0 whatever
							// the pen position; offsetH nudges each icon down a few pixels.
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							drawable.draw(canvas);
							canvas.restore();
						}
					} else {
						// 如果一行最左边是一个右对齐标点符号(如（【),则需要向左边移动PUNCTUATION_OFFSET
						if (i == start && isAlignRightPunctuation(mTextStr.charAt(start))) {
							x -= PUNCTUATION_OFFSET;
							drawnWidth -= PUNCTUATION_OFFSET;
						}

						Paint paint = enterTodoEnd ? mToDoEndTextPaint : getPaint();
						// The baseline is the row top plus the font height.
						canvas.drawText(tempStr, x, drawnHeight + mFontHeight, paint);
					}

					if (!isLast) {
						// adjust draw width
						drawnWidth += getWidthofString(tempStr, getPaint(), mFontSpace, true, mTextStr.charAt(nextIndex));
						// spread the remaining space over the loose chars
						if (looseCharCount > 0 && !isDigitOrLetter(ch)) {
							// The gap is recomputed from what is still to draw, so rounding does
							// not build up: a 30 px gap over 3 loose units gives 10, then 20 / 2 =
							// 10, then 10 / 1.
							float remainWidth = getWidthofString(mText.substring(nextIndex, end + 1), getPaint(), mFontSpace, false);
							float totalLoose = getMeasuredWidth() - remainWidth - drawnWidth;
							if (lastCharIsAlignLeftPunctuation) {
								// A row ending in such punctuation lets it overhang the right edge
								// by PUNCTUATION_OFFSET.
								totalLoose += PUNCTUATION_OFFSET;
							}
							float unitLoose = totalLoose / looseCharCount;
							drawnWidth += unitLoose;
							looseCharCount--;
						}
					} else {
						// 要保证最后一个字符完全显示,所以要去掉后面的fontSpace
						drawnWidth += getWidthofString(tempStr, getPaint(), mFontSpace, false);
					}

					i = nextIndex;
				}
				if (enterTodoEnd) {
					// The strike spans from the indent to the end of the row's glyphs, at
					// two-thirds of the font height.
					float linePosY = drawnHeight + mToDoEndLineOffSet;
					canvas.drawLine(mIndentWidth, linePosY, drawnWidth, linePosY, mToDoEndLinePaint);
				}
				drawnHeight += mNonEmptyLineHeight;
			} else {
				enterTodoEnd = false;
				drawnHeight += mEmptyLineHeight;
			}
		}
	}

	private static boolean isEnglishPunctuation(char c) {
		// True for printable ASCII other than space, digits and letters.
		return (c >= 33 && c <= 47) || (c >= 58 && c <= 64) || (c >= 91 && c <= 96) || (c >= 123 && c <= 126);
	}

	private static boolean isChinesePunctuation(char c) {
		// Fullwidth letters and digits also fall in the Halfwidth and Fullwidth Forms block, so
		// they count here too.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return true;
		}
		return false;
	}

	private static boolean isPunctuation(char c) {
		return isEnglishPunctuation(c) || isChinesePunctuation(c);
	}

	/**
	 * Sums unit widths. A non-alphanumeric unit gets fontSpace after it, unless it is the last
	 * unit and addEndFontSpace is false. A final letter or digit gets it only when nextChar is
	 * given and is neither alphanumeric nor a space. With gap 4, "中a" gives w(中) + 4 + w(a).
	 * Adding the float to an int truncates any fractional gap each time.
	 */
	private int getWidthofString(String textStr, Paint paint, float fontSpace, boolean addEndFontSpace, char... nextChar) {
		if (textStr == null || textStr.equals("") || paint == null) {
			return 0;
		}

		int lineLength = textStr.length();
		int width = 0;

		int[] nextIndexArray = new int[1];
		for (int i = 0; i < lineLength;) {
			char ch = textStr.charAt(i);
			getDrawUnit(textStr, i, nextIndexArray);
			int nextIndex = nextIndexArray[0];
			int charWidth = 0;
			if (isIconChar(ch)) {
				// An icon takes twice the text size regardless of its glyph.
				charWidth = (int) (paint.getTextSize() * 2);
			} else {
				charWidth = (int) measureText(paint, textStr, i, nextIndex);
			}

			width += charWidth;

			if ((i != lineLength - 1 || addEndFontSpace) && !isDigitOrLetter(ch) || i == lineLength - 1 && isDigitOrLetter(ch) && nextChar != null
					&& nextChar.length > 0 && !isDigitOrLetter(nextChar[0]) && nextChar[0] != ' ') {
				width += fontSpace;
			}
			i = nextIndex;
		}

		return width;
	}

	/**
	 * Returns the code point at index as a one- or two-char string and writes the following index
	 * into nextIndexArray[0], so callers step through surrogate pairs as one unit.
	 */
	private static String getDrawUnit(String textStr, int index, int[] nextIndexArray) {
		int codePoint = textStr.codePointAt(index);
		int charCount = Character.charCount(codePoint);
		String tempStr;
		if (charCount == 1) {
			tempStr = String.valueOf(textStr.charAt(index));
		} else {
			tempStr = String.valueOf(Character.toChars(codePoint));
		}
		if (nextIndexArray != null) {
			nextIndexArray[0] = index + charCount;
		}

		return tempStr;
	}

	/**
	 * Each group of characters shares the width of its first member ever measured. The caches are
	 * never reset, so they keep widths from the paint used at that time. Characters outside all
	 * groups are measured on every call.
	 */
	private float measureText(Paint paint, String textStr, int i, int nextIndex) {
		float measureWdith;
		char ch = textStr.charAt(i);
		if (ch >= '0' && ch <= '9') {
			if (measureWdith1 == -1) {
				measureWdith1 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith1;
		} else if ((ch >= '\u332d' && ch <= '\ua63f') || (ch >= '\uf6c4' && ch <= '\ufaff')) {
			if (measureWdith2 == -1) {
				measureWdith2 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith2;
		} else if (ch >= '가' && ch <= '힣') {
			if (measureWdith3 == -1) {
				measureWdith3 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith3;
		} else if (ch == 'a' || ch == 'h' || ch == 'n' || ch == 'u' || ch == 'F' || ch == 'J' || ch == 'L') {
			if (measureWdith4 == -1) {
				measureWdith4 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith4;
		} else if (ch == 'c' || ch == 'e' || ch == 's') {
			if (measureWdith5 == -1) {
				measureWdith5 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith5;
		} else if (ch == 'b' || ch == 'd' || ch == 'g' || ch == 'o' || ch == 'p' || ch == 'q' || ch == 'E') {
			if (measureWdith6 == -1) {
				measureWdith6 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith6;
		} else if (ch == 'f') {
			if (measureWdith7 == -1) {
				measureWdith7 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith7;
		} else if (ch == 'i' || ch == 'j' || ch == 'l') {
			if (measureWdith8 == -1) {
				measureWdith8 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith8;
		} else if (ch == 'k' || ch == 'x' || ch == 'z') {
			if (measureWdith9 == -1) {
				measureWdith9 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith9;
		} else if (ch == 'm' || ch == 'M' || ch == 'W') {
			if (measureWdith10 == -1) {
				measureWdith10 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith10;
		} else if (ch == 'r' || ch == 't') {
			if (measureWdith11 == -1) {
				measureWdith11 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith11;
		} else if (ch == 'v' || ch == 'y') {
			if (measureWdith12 == -1) {
				measureWdith12 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith12;
		} else if (ch == 'w') {
			if (measureWdith13 == -1) {
				measureWdith13 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith13;
		} else if (ch == 'A' || ch == 'C' || ch == 'P' || ch == 'U' || ch == 'V') {
			if (measureWdith14 == -1) {
				measureWdith14 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith14;
		} else if (ch == 'B' || ch == 'K' || ch == 'R' || ch == 'X') {
			if (measureWdith15 == -1) {
				measureWdith15 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith15;
		} else if (ch == 'D') {
			if (measureWdith16 == -1) {
				measureWdith16 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith16;
		} else if (ch == 'G' || ch == 'O' || ch == 'Q') {
			if (measureWdith17 == -1) {
				measureWdith17 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith17;
		} else if (ch == 'H' || ch == 'N') {
			if (measureWdith18 == -1) {
				measureWdith18 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith18;
		} else if (ch == 'I') {
			if (measureWdith19 == -1) {
				measureWdith19 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith19;
		} else if (ch == 'S' || ch == 'T' || ch == 'Y' || ch == 'Z') {
			if (measureWdith20 == -1) {
				measureWdith20 = paint.measureText(textStr, i, nextIndex);
			}
			measureWdith = measureWdith20;
		} else {
			measureWdith = paint.measureText(textStr, i, nextIndex);
		}
		return measureWdith;
	}

	private static boolean isDigitOrLetter(char ch) {
		// Only ASCII digits and letters count.
		return ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
	}

	private static boolean isIconChar(char character) {
		// Only the first char of each icon string is compared.
		return character == EditActivity.TO_DO_STRING.charAt(0) || character == EditActivity.TO_DO_END_STRING.charAt(0) || character == EditActivity.ITEM_STRING.charAt(0);
	}

	private static boolean isToDoEndchar(char character) {
		return character == EditActivity.TO_DO_END_STRING.charAt(0);
	}

	private static boolean isLeftPunctuation(char c) {
		// Opening punctuation, including ASCII ( < [ {; wrapping never leaves one of these at a
		// row end.
		return c == '\u201c' || c == '\u300a' || c == '\uff08' || c == '\u3010' || c == '(' || c == '<' || c == '[' || c == '{' || c == '\u3008' || c == '\u3014'
				|| c == '\uff3b' || c == '\u2018' || c == '\uff5b' || c == '\u300c' || c == '\u300e' || c == '\u3016';
	}

	private static boolean isRightPunctuation(char c) {
		// Closing punctuation, including ASCII ) > ] }; at a wrap one of these may take the
		// following non-opening punctuation onto the same row.
		return c == '\u201d' || c == '\u300b' || c == '\uff09' || c == '\u3011' || c == ')' || c == '>' || c == ']' || c == '}';
	}

	private static boolean isAlignLeftPunctuation(char c) {
		// When one of these ends a justified row, the row may run PUNCTUATION_OFFSET past the
		// right edge.
		return '\uff0c' == c || '\u3001' == c || '\u3002' == c || '\uff1a' == c || '\uff01' == c || '\uff1f' == c || '\u300b' == c || '\u3009' == c
				|| '\u3015' == c || '\uff3d' == c || '\u201d' == c || '\u2019' == c || '\uff09' == c || '\u3011' == c || '\uff5d' == c || '\u300d' == c
				|| '\u300f' == c || '\u3017' == c || '\uff1b' == c;
	}

	private static boolean isAlignRightPunctuation(char c) {
		// When one of these starts a row, it and the rest of the row are drawn PUNCTUATION_OFFSET
		// further left.
		return '\u300a' == c || '\u3008' == c || '\u3014' == c || '\uff3b' == c || '\u201c' == c || '\u2018' == c || '\uff08' == c || '\u3010' == c
				|| '\uff5b' == c || '\u300c' == c || '\u300e' == c || '\u3016' == c;
	}

	private static class LinePar {
		/**
		 * start and end are inclusive char indices into mText; end is the index of the last char
		 * of the row's final unit.
		 */
		public int start;
		public int end;
		public boolean emptyLine;
		public int looseCharCount;
		public boolean indent;
	}
}
