package unnamed;

class UserSource extends ValueSource {

    UserSource(String sym) {
        super(sym);
    }

    @Override
    public String resolve(boolean resolve, Context2 context, Settings settings) {
        return !resolve ? settings.user : null;
    }
}
