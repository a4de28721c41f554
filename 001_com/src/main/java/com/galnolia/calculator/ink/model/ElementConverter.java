/*
 * Dispatches an element to a per-class visit method and returns the result as V. The constructor
 * fills converters with method references bound to this object, one per element class, and convert
 * looks up the element's runtime class and applies the match. Concrete converters implement the
 * abstract visits and may override the protected defaults, which hand the element back cast to V.
 * The modify methods are abstract rebuilding steps for the container kinds.
 */
package com.galnolia.calculator.ink.model;

import java.util.HashMap;
import java.util.function.Function;

/**
 * A mapping from one type of elements to another.
 */
public abstract class ElementConverter<V> {

    /**
     * Keyed by exact class: a subclass of a registered class, or any unlisted class, finds no
     * entry, and convert then returns the element itself.
     */
    public final HashMap<Class<? extends Element2>, Function<? extends IElement, ?>> converters = new HashMap<>();

    /**
     * References such as this::visitText are only created here, not called, and they dispatch
     * virtually, so a subclass override is what runs later even though the map is filled before
     * the subclass constructor body.
     */
    public ElementConverter() {

        // These leaf visits return their own element types rather than V, which is why the map's
        // value type is a wildcard.
        converters.put(ChemicalElement.class, (Function<ChemicalElement, ?>)this::visitAnnotation);
        converters.put(SymbolElement.class, (Function<SymbolElement, ?>)this::visitSymbol);
        converters.put(EdgeElement.class, (Function<EdgeElement, ? >)this::visitEdgeElement);
        converters.put(Node.class, (Function<Node, ?>)this::visitNode);
        converters.put(Character.class, (Function<Character, ?>)this::visitCharacter);
        converters.put(Garbage.class, (Function<Garbage, ?>)this::visitGarbage);

        // visitContainer must return a Container, whatever V is.
        converters.put(Container.class, (Function<Container, ?>)this::visitContainer);
        converters.put(TextLineElement.class, (Function<TextLineElement, V>) this::visitTextLine);

        // Containers.
        converters.put(Diagram.class, (Function<Diagram, V>) this::visitDiagram);
        converters.put(Structure.class, (Function<Structure, V>) this::visitStructure);
        converters.put(Text.class, (Function<Text, V>) this::visitText);
        converters.put(Drawing.class, (Function<Drawing, V>) this::visitDrawing);
        converters.put(Listing.class, (Function<Listing, V>) this::visitListing);
        converters.put(Edge.class, (Function<Edge, V>) this::visitEdge);
        converters.put(Table.class, (Function<Table, V>) this::visitTable);
        converters.put(Marking.class, (Function<Marking, V>)this::visitMarking);
        // Math.
        converters.put(MathElement.class,(Function<MathElement, V>)this::visitMath);
        converters.put(Fraction.class, (Function<Fraction, V>)this::visitFraction);
        converters.put(Generated.class, (Function<Generated, V>)this::visitGenerated);
        converters.put(Presuperscript.class, (Function<Presuperscript, V>)this::visitPresuperscript);
        converters.put(Operator2.class, (Function<Operator2, V>)this::visitOperator);
        // Overscript has no visit method here; ConverterFunction with arity 1 forwards it to
        // ElementModifier.visitOverscript, so this converter must be an ElementModifier
        // when an Overscript is converted.
        converters.put(Overscript.class, new ConverterFunction(this, 1));
        converters.put(Group.class, (Function<Group, V>) this::visitGroup);
        converters.put(SquareRoot.class, (Function<SquareRoot, V>) this::visitSquareRoot);
        converters.put(Subscript.class, (Function<Subscript, V>) this::visitSubscript);
        converters.put(SubSuperscript.class, (Function<SubSuperscript, V>) this::visitSubSuperscript);
        converters.put(ScriptElement.class, (Function<ScriptElement, V>) this::visitScriptElement);
        converters.put(Underscript.class, (Function<Underscript, V>)this::visitUnderscript);

        converters.put(ShapeElement.class, (Function<ShapeElement, V>) this::visitShape);
        converters.put(LineElement.class, (Function<LineElement, V>) this::visitLine);
        converters.put(ArrowElement.class, (Function<ArrowElement, V>) this::visitArrow);
        converters.put(ImageElement.class, (Function<ImageElement, V>) this::visitImage);
        converters.put(CellElement.class, (Function<CellElement, V>)this::visitCell);

    }

    /**
     * Example: a Text element finds visitText and yields its result; an element with no entry
     * comes back unchanged, and since the cast to V is unchecked, a wrong type only fails where
     * the caller uses it.
     */
    public V convert(Element2<? extends Element2> element) {
        Function<?, ?> converter = converters.get(element.getClass());
        return converter != null
                ? ((Function<Element2<? extends Element2>, V>)converter).apply(element)
                : (V)element;
    }

    /**
     * Abstract visits like this one have no default and must be written by each concrete
     * converter.
     */
    public abstract V visitStructure(Structure structure);

    public abstract V visitTable(Table table);

    public abstract V visitText(Text text);

    public abstract Container visitContainer(Container container);

    public abstract V visitDrawing(Drawing drawing) ;

    public abstract V visitShape(ShapeElement shape);

    /**
     * Like the other protected defaults, returns its argument unchanged, cast to V.
     */
    protected V visitLine(LineElement line) {
        return (V) line;
    }

    protected V visitArrow(ArrowElement arrow) {
        return (V) arrow;
    }

    public abstract V visitListing(Listing listing);

    protected V visitEdge(Edge container) {
        return (V) container;
    }

    protected V visitMarking(Marking container) {
        return (V) container;
    }

    // Leaves, returned unchanged by default.
    public ChemicalElement visitAnnotation(ChemicalElement annotation) {
        return annotation;
    }
    public SymbolElement visitSymbol(SymbolElement symbol) {
        return symbol;
    }
    public EdgeElement visitEdgeElement(EdgeElement content) {
        return content;
    }
    public Node visitNode(Node node) {
        return node;
    }
    public Character visitCharacter(Character character) {
        return character;
    }
    /**
     * Unlike the other leaf visits, returns V, so a subclass may map garbage to any result type.
     */
    public V visitGarbage(Garbage garbage) {
        return (V) garbage;
    }

    // Math stuffs.
    public abstract V visitMath(MathElement element);

    protected V visitFraction(Fraction fraction) {
        return (V)fraction;
    }
    protected V visitPresuperscript(Presuperscript presuperscript) {
        return (V)presuperscript;
    }
    protected  V visitUnderscript(Underscript underscript) {
        return (V)underscript;
    }
    protected V visitOperator(Operator2 operator) {
        return (V)operator;
    }
    protected V visitGroup(Group group) {
        return (V)group;
    }
    protected V visitImage(ImageElement object) {
        return (V)object;
    }
    protected V visitCell(CellElement cell) {
        return (V)cell;
    }
    protected V visitSquareRoot(SquareRoot root) {
        return (V)root;
    }
    protected V visitSubscript(Subscript subscript) {
        return (V)subscript;
    }
    protected V visitSubSuperscript(SubSuperscript child) {
        return (V)child;
    }
    protected V visitScriptElement(ScriptElement child) {
        return (V)child;
    }

    public abstract V visitDiagram(Diagram diagram);

    public abstract V visitGenerated(Generated generated);

    /**
     * Public default that returns the line unchanged.
     */
    public V visitTextLine(TextLineElement line) {
        return (V) line;
    }

    // The rebuilding step of each kind that a visit method hands its element to.
    public abstract Container modifyContainer(Container container);
    /**
     * Apart from modifyContainer, these return Element2, so an implementation may return an
     * element of a different kind.
     */
    public abstract Element2 modifyStructure(Structure structure);
    public abstract Element2 modifyMath(MathElement element);
    public abstract Element2 modifyDrawing(Drawing drawing);
    public abstract Element2 modifyDiagram(Diagram diagram);
    public abstract Element2 modifyTextLine(TextLineElement line);
    public abstract Element2 modifyGenerated(Generated generated);
    public abstract Element2 modifyListing(Listing listing);
    public abstract Element2 modifyText(Text text);
    public abstract Element2 modifyTable(Table table);
}
