/* Stand-in for the host platform's parsing API, written for this project. */
package fleet.com.intellij.lang.impl;

import fleet.com.intellij.lang.ASTNode;
import fleet.com.intellij.lang.ParserDefinition;
import fleet.com.intellij.lang.PsiBuilder;
import fleet.com.intellij.lang.WhitespacesAndCommentsBinder;
import fleet.com.intellij.lang.WhitespacesBinders;
import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.ILazyParseableElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * A PsiBuilder over a text lexed up front. Markers are kept as a list of start and done events;
 * getTreeBuilt() turns the completed ones into a tree that holds every token, whitespace and
 * comments included. Offsets are absolute in the text.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private IElementType[] myTypes;
  private int[] myStarts;
  private int[] myEnds;
  private int myCount;
  private final int myEndOffset;
  /** The current raw token index. */
  private int myIndex;
  private final List<Event> myProduction = new ArrayList<>();

  private record Event(MarkerImpl marker, boolean done) { }

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    this(definition, text, new IElementType[64], new int[64], new int[64], 0, text.length());
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (myCount == myTypes.length) {
        myTypes = Arrays.copyOf(myTypes, myCount * 2);
        myStarts = Arrays.copyOf(myStarts, myCount * 2);
        myEnds = Arrays.copyOf(myEnds, myCount * 2);
      }
      myTypes[myCount] = type;
      myStarts[myCount] = lexer.getTokenStart();
      myEnds[myCount++] = lexer.getTokenEnd();
    }
  }

  private PsiBuilderImpl(ParserDefinition definition, CharSequence text, IElementType[] types, int[] starts, int[] ends,
                         int count, int endOffset) {
    myDefinition = definition;
    myText = text;
    myTypes = types;
    myStarts = starts;
    myEnds = ends;
    myCount = count;
    myEndOffset = endOffset;
  }

  private boolean isSkipped(int i) {
    return myDefinition.getWhitespaceTokens().contains(myTypes[i]) || myDefinition.getCommentTokens().contains(myTypes[i]);
  }

  private void skipWhitespaceAndComments() {
    while (myIndex < myCount && isSkipped(myIndex)) myIndex++;
  }

  private int offset(int i) {
    return i < myCount ? myStarts[i] : myEndOffset;
  }

  @Override
  public IElementType getTokenType() {
    skipWhitespaceAndComments();
    return myIndex < myCount ? myTypes[myIndex] : null;
  }

  @Override
  public String getTokenText() {
    skipWhitespaceAndComments();
    return myIndex < myCount ? myText.subSequence(myStarts[myIndex], myEnds[myIndex]).toString() : null;
  }

  @Override
  public void advanceLexer() {
    skipWhitespaceAndComments();
    if (myIndex < myCount) myIndex++;
  }

  @Override
  public boolean eof() {
    skipWhitespaceAndComments();
    return myIndex >= myCount;
  }

  @Override
  public int getCurrentOffset() {
    skipWhitespaceAndComments();
    return offset(myIndex);
  }

  @Override
  public IElementType rawLookup(int steps) {
    int i = myIndex + steps;
    return i >= 0 && i < myCount ? myTypes[i] : null;
  }

  @Override
  public int rawTokenTypeStart(int steps) {
    return offset(myIndex + steps);
  }

  @Override
  public IElementType lookAhead(int steps) {
    skipWhitespaceAndComments();
    int i = myIndex;
    for (int k = 0; k < steps && i < myCount; k++) {
      i++;
      while (i < myCount && isSkipped(i)) i++;
    }
    return i < myCount ? myTypes[i] : null;
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    skipWhitespaceAndComments();
    if (myIndex < myCount) myTypes[myIndex] = type;
  }

  @Override
  public CharSequence getOriginalText() {
    return myText;
  }

  @Override
  public Marker mark() {
    MarkerImpl marker = new MarkerImpl(myIndex);
    myProduction.add(new Event(marker, false));
    return marker;
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  private int indexOf(MarkerImpl marker, boolean done) {
    for (int i = myProduction.size() - 1; i >= 0; i--) {
      Event e = myProduction.get(i);
      if (e.marker == marker && e.done == done) return i;
    }
    return -1;
  }

  private final class MarkerImpl implements Marker {
    private final int myStart;
    private int myEnd;
    private IElementType myType;
    private String myError;
    private boolean myCollapsed;
    private boolean myStarted = true;
    private boolean myFinished;
    private WhitespacesAndCommentsBinder myLeft = WhitespacesBinders.DEFAULT_LEFT_BINDER;
    private WhitespacesAndCommentsBinder myRight = WhitespacesBinders.DEFAULT_RIGHT_BINDER;
    private int myBoundStart;
    private int myBoundEnd;

    MarkerImpl(int start) {
      myStart = start;
    }

    boolean isCompleted() {
      return myStarted && myFinished;
    }

    @Override
    public Marker precede() {
      MarkerImpl marker = new MarkerImpl(myStart);
      int i = indexOf(this, false);
      myProduction.add(i < 0 ? myProduction.size() : i, new Event(marker, false));
      return marker;
    }

    @Override
    public void done(IElementType type) {
      if (!myStarted || myFinished) return;
      myType = type;
      myEnd = myIndex;
      myFinished = true;
      myProduction.add(new Event(this, true));
    }

    @Override
    public void collapse(IElementType type) {
      done(type);
      myCollapsed = true;
    }

    @Override
    public void error(String message) {
      done(ASTNode.ERROR_ELEMENT);
      myError = message;
    }

    @Override
    public void drop() {
      myStarted = false;
    }

    @Override
    public void rollbackTo() {
      int i = indexOf(this, false);
      if (i < 0) return;
      List<Event> removed = myProduction.subList(i, myProduction.size());
      for (Event e : removed) {
        if (e.done) e.marker.myFinished = false;
        else e.marker.myStarted = false;
      }
      removed.clear();
      myIndex = myStart;
    }

    @Override
    public void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right) {
      if (left != null) myLeft = left;
      if (right != null) myRight = right;
    }

    /**
     * Moves the edges past the whitespace and comments the binders leave outside. Zero-length
     * nodes and error elements keep their edges.
     */
    void bind() {
      myBoundStart = myStart;
      myBoundEnd = myEnd;
      if (myEnd <= myStart || myType == ASTNode.ERROR_ELEMENT) return;
      int r = myStart;
      while (r < myEnd && isSkipped(r)) r++;
      if (r > myStart) myBoundStart = edge(myLeft, myStart, r, myStart == 0);
      r = myEnd;
      while (r > myBoundStart && isSkipped(r - 1)) r--;
      if (r < myEnd) myBoundEnd = edge(myRight, r, myEnd, myEnd == myCount);
    }
  }

  private int edge(WhitespacesAndCommentsBinder binder, int from, int to, boolean atStreamEdge) {
    return from + binder.getEdgePosition(Arrays.asList(myTypes).subList(from, to), atStreamEdge,
                                         i -> myText.subSequence(myStarts[from + i], myEnds[from + i]));
  }

  private record Frame(MarkerImpl marker, int start, List<ASTNode> children) { }

  /**
   * Builds the tree from the completed markers. The outermost one is the root and holds every token.
   */
  @Override
  public ASTNode getTreeBuilt() {
    int first = 0;
    while (first < myProduction.size() && !myProduction.get(first).marker.isCompleted()) first++;
    if (first == myProduction.size()) throw new IllegalStateException("No marker is done");
    MarkerImpl root = myProduction.get(first).marker;
    Deque<Frame> stack = new ArrayDeque<>();
    stack.push(new Frame(root, 0, new ArrayList<>()));
    int pos = 0;
    for (int i = first + 1; i < myProduction.size(); i++) {
      Event e = myProduction.get(i);
      MarkerImpl m = e.marker;
      if (m == root || !m.isCompleted()) continue;
      if (!e.done) {
        m.bind();
        pos = addTokens(stack.peek(), pos, m.myBoundStart);
        if (m.myCollapsed) {
          int end = Math.max(pos, m.myBoundEnd);
          stack.peek().children.add(leaf(m.myType, pos, end));
          pos = end;
          while (myProduction.get(i).marker != m || !myProduction.get(i).done) i++;
        }
        else {
          stack.push(new Frame(m, pos, new ArrayList<>()));
        }
      }
      else if (stack.stream().anyMatch(f -> f.marker == m)) {
        pos = addTokens(stack.peek(), pos, m.myBoundEnd);
        Frame f;
        do {
          f = stack.pop();
          stack.peek().children.add(close(f, pos));
        }
        while (f.marker != m);
      }
    }
    pos = addTokens(stack.peek(), pos, myCount);
    while (stack.size() > 1) {
      Frame f = stack.pop();
      stack.peek().children.add(close(f, pos));
    }
    return close(stack.pop(), pos);
  }

  /**
   * Adds the raw tokens from..to as leaves; returns the new position, never less than from.
   */
  private int addTokens(Frame frame, int from, int to) {
    for (; from < to; from++) frame.children.add(leaf(myTypes[from], from, from + 1));
    return from;
  }

  private ASTNode close(Frame f, int end) {
    int start = offset(f.start);
    return new ASTNode(f.marker.myType, myText, start, end > f.start ? myEnds[end - 1] : start, f.marker.myError,
                       f.children.toArray(new ASTNode[0]));
  }

  private ASTNode leaf(IElementType type, int from, int to) {
    int start = offset(from);
    int end = to > from ? myEnds[to - 1] : start;
    if (!(type instanceof ILazyParseableElementType)) return new ASTNode(type, myText, start, end, null, null);
    return new LazyNode(type, myDefinition, myText, start, end, Arrays.copyOfRange(myTypes, from, to),
                        Arrays.copyOfRange(myStarts, from, to), Arrays.copyOfRange(myEnds, from, to));
  }

  /**
   * A leaf of a lazy-parseable type: its children are parsed from its tokens on first request.
   */
  private static final class LazyNode extends ASTNode {
    private final ParserDefinition myDefinition;
    private final CharSequence myText;
    private final IElementType[] myTypes;
    private final int[] myStarts;
    private final int[] myEnds;

    LazyNode(IElementType type, ParserDefinition definition, CharSequence text, int start, int end,
             IElementType[] types, int[] starts, int[] ends) {
      super(type, text, start, end, null, null);
      myChildren = null;
      myDefinition = definition;
      myText = text;
      myTypes = types;
      myStarts = starts;
      myEnds = ends;
    }

    @Override
    public ASTNode[] getChildren() {
      // The children come from the token types and offsets copied when the leaf was built, with no
      // new lexing, and offsets stay absolute in the whole text. On the platform, a lazy-parseable
      // element is instead parsed by a new builder over its own text, lexed afresh, with offsets
      // relative to that text.
      if (myChildren == null) {
        PsiBuilderImpl builder = new PsiBuilderImpl(myDefinition, myText, myTypes, myStarts, myEnds, myTypes.length,
                                                    getStartOffset() + getTextLength());
        ((ILazyParseableElementType)getElementType()).parse(builder);
        myChildren = builder.getTreeBuilt().getChildren();
      }
      return myChildren;
    }
  }
}
