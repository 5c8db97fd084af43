package fr.zalritia.commons.graphics.view.fillField;

/** A form row that brings its own view. */
public abstract class DummyField extends FillFieldLine<Object> {
    protected final String label;

    public DummyField(String label) {
        this.label = label;
    }
}
