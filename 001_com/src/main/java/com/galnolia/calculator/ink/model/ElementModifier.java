/*
 * Rewrites an element tree: each visit method hands its element to a modify method, which converts
 * every child through convert and, only when some child changes identity, asks a per-type function
 * to build a new element from the converted list. If no child changes, the same instance comes
 * back and the function is never called. rebuild drops children converted to null while modify
 * keeps them as null entries, and in both an element whose children all became null is itself
 * returned as null. Static helpers test whether a tree holds a non-Group element and collect
 * symbol bounds.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.graphics.BoundBox;
import com.galnolia.calculator.ink.graphics.GraphicObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

public class ElementModifier extends ElementConverter<Object> {

  // Each visit rebuilds the element from its converted children.
  @Override
  public Object visitStructure(Structure structure) {
    return modifyStructure(structure);
  }

  @Override
  public Object visitTable(Table table) {
    return modifyTable(table);
  }

  @Override
  public Object visitText(Text text) {
    return modifyText(text);
  }

  @Override
  public Container visitContainer(Container container) {
    return modifyContainer(container);
  }

  @Override
  public Object visitDrawing(Drawing drawing) {
    return modifyDrawing(drawing);
  }

  @Override
  public Object visitShape(ShapeElement shape) {
    // Shapes are returned unchanged, and their children are never converted.
    return shape;
  }

  @Override
  public Object visitListing(Listing listing) {
    return modifyListing(listing);
  }

  @Override
  public Object visitMath(MathElement element) {
    return modifyMath(element);
  }

  @Override
  public Object visitDiagram(Diagram diagram) {
    return modifyDiagram(diagram);
  }

  @Override
  public Object visitGenerated(Generated generated) {
    return modifyGenerated(generated);
  }

  @Override
  public Object visitTextLine(TextLineElement line) {
    return modifyTextLine(line);
  }

  public Overscript visitOverscript(Overscript element, Function<List<Element2>, Overscript> mapFunction) {
    return modify(element, mapFunction);
  }

  @Override
  public Container modifyContainer(Container element) {
    // A container whose children were all removed becomes Container.EMPTY instead of null, unlike
    // the other modify methods.
    Container result = rebuild(element, new com.google.android.material.color.utilities.z0(element, 1));
    return result != null ? result : Container.EMPTY;
  }

  @Override
  public Element2 modifyStructure(Structure element) {
    return rebuild(element, new com.google.android.material.color.utilities.g0(element, 1));
  }

  @Override
  public Element2 modifyMath(MathElement element) {
    return rebuild(element, new MathElementMapper(element, 0));
  }

  @Override
  public Element2 modifyDrawing(Drawing element) {
    return rebuild(element, new androidx.appsearch.platformstorage.DrawingRebuilder(6));
  }

  @Override
  public Element2 modifyDiagram(Diagram element) {
    return rebuild(element, new androidx.appsearch.platformstorage.k(7));
  }

  @Override
  public Element2 modifyTextLine(TextLineElement element) {
    return rebuild(element, new com.google.android.material.color.utilities.i0(element, 1));
  }

  @Override
  public Element2 modifyGenerated(Generated element) {
    return rebuild(element, new com.google.android.material.color.utilities.j(4));
  }

  @Override
  public Element2 modifyListing(Listing element) {
    return rebuild(element, new androidx.appsearch.platformstorage.ListingRebuilder(7));
  }

  @Override
  public Element2 modifyText(Text element) {
    return rebuild(element, new com.google.android.material.color.utilities.f0(4));
  }

  @Override
  public Element2 modifyTable(Table element) {
    return rebuild(element, new com.google.android.material.color.utilities.e(9));
  }

  /**
   * Converts the children; removed children stay in the new list as null.
   * Returns null if every child was removed.
   */
  public final <T extends Element2> T modify(T element, Function<List<Element2>, T> mapFunction) {
    List<Element2> children = element.getChildren();
    ListIterator<Element2> iterator = children.listIterator();
    List<Element2> mappedList = null;
    // Starts true and turns false once any child converts to non-null, so it stays true only when
    // every child mapped to null.
    boolean removed = true;
    while (iterator.hasNext()) {
      Element2 child = iterator.next();
      Element2 mappedChild = (Element2) convert(child);
      // Identity comparison: a converter that returns an equal but new object still counts as a
      // change.
      if (mappedChild != child) {
        if (mappedList == null) {
          // The list is created on the first change and filled with the unchanged children before
          // it; if child c of [a, b, c] changes, previousIndex is 2 and a and b are copied first.
          mappedList = new ArrayList<>(children.size());
          mappedList.addAll(children.subList(0, iterator.previousIndex()));
        }
        mappedList.add(mappedChild);
      } else if (mappedList != null) {
        mappedList.add(child);
      }
      if (mappedChild != null) {
        removed = false;
      }
    }
    // No child changed identity, so the original element is returned and mapFunction is not
    // called.
    if (mappedList == null) {
      return element;
    }
    if (removed) {
      LogUtil.i("ElementModifier", "Deleted: " + element);
      return null;
    }

    // mappedList may contain null entries here, so mapFunction must accept them.
    return mapFunction.apply(mappedList);

  }

  /**
   * Converts the children and drops removed ones. Returns the element itself if
   * nothing changed and null if no child is left.
   */
  public final <T extends Element2> T rebuild(T element, Function<List<Element2>, T> mapFunction) {
    List<Element2> children = element.getChildren();
    ListIterator<Element2> iterator = children.listIterator();
    List<Element2> mappedList = null;
    while (iterator.hasNext()) {
      Element2 child = iterator.next();
      Element2 mappedChild = (Element2) convert(child);
      if (mappedChild != child) {
        if (mappedList == null) {
          mappedList = new ArrayList<>(children.size());
          mappedList.addAll(children.subList(0, iterator.previousIndex()));
        }
        // Null results are left out, so [a, b, c] with b removed becomes [a, c].
        if (mappedChild != null) {
          mappedList.add(mappedChild);
        }
      } else if (mappedList != null) {
        mappedList.add(child);
      }
    }
    if (mappedList == null) {
      return element;
    }
    // Every child was removed, so the element disappears as well, and a parent's rebuild then
    // drops it in turn.
    if (mappedList.isEmpty()) {
      return null;
    }
    return mapFunction.apply(mappedList);
  }

  public static boolean containsLeaf(Element2<? extends Element2> element) {
    // Only Groups are searched: any non-Group element counts as a leaf, while a Group holding
    // nothing or only such empty Groups has none.
    if (element instanceof Group) {
      for (Element2 child : element.getChildren()) {
        if (containsLeaf(child)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * Collects the bounds of all symbol graphics below the element.
   * Returns false if a symbol without graphics is found.
   */
  public static boolean collectSymbolBoxes(Element2 element, ArrayList<BoundBox> result) {
    if (element instanceof SymbolElement) {
      List<? extends GraphicObject> graphics = element.getGraphics();
      for (GraphicObject graphic : graphics) {
        result.add(graphic.getBounds());
      }
      // A symbol with no graphics fails the walk, which tells the caller the collected boxes are
      // incomplete.
      return !graphics.isEmpty();
    }
    for (Element2 child : (List<Element2>) element.getChildren()) {
      // Stops at the first failing child; boxes already added stay in result.
      if (!collectSymbolBoxes(child, result)) {
        return false;
      }
    }
    return true;
  }

}
