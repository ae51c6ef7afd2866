package sydenix.lenoblecoran;

/**
 * A named bookmark on one verse.
 */
class MarquePage {
    public String Name;
    public Verset Verset;

    MarquePage(String name, Verset verset) {
        Name = name;
        Verset = verset;
    }
}
