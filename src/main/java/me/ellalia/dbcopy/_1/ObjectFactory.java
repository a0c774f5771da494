package me.ellalia.dbcopy._1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in this package.
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * This namespace must match the one in package-info. If they differ, the root dbcopy element
     * is not recognised when unmarshalling.
     */
    private final static QName _Dbcopy_QNAME = new QName("http://dbcopy.example/dbcopy/1.0", "dbcopy");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SequencesType }
     * 
     */
    public SequencesType createSequencesType() {
        return new SequencesType();
    }

    /**
     * Create an instance of {@link SequenceType }
     * 
     */
    public SequenceType createSequenceType() {
        return new SequenceType();
    }

    /**
     * Create an instance of {@link DbcopyType }
     * 
     */
    public DbcopyType createDbcopyType() {
        return new DbcopyType();
    }

    /**
     * Create an instance of {@link ObjectType }
     * 
     */
    public ObjectType createObjectType() {
        return new ObjectType();
    }

    /**
     * Create an instance of {@link JdbcType }
     * 
     */
    public JdbcType createJdbcType() {
        return new JdbcType();
    }

    /**
     * Create an instance of {@link ExactObjectType }
     * 
     */
    public ExactObjectType createExactObjectType() {
        return new ExactObjectType();
    }

    /**
     * Create an instance of {@link ObjectsType }
     * 
     */
    public ObjectsType createObjectsType() {
        return new ObjectsType();
    }

    /**
     * Create an instance of {@link CriteriaObjectType }
     * 
     */
    public CriteriaObjectType createCriteriaObjectType() {
        return new CriteriaObjectType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DbcopyType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://dbcopy.example/dbcopy/1.0", name = "dbcopy")
    public JAXBElement<DbcopyType> createDbcopy(DbcopyType value) {
        // DbcopyType has no root element annotation, so a document must be marshalled through this
        // wrapper. A null scope declares dbcopy as a global element. Unmarshalling yields a
        // JAXBElement whose getValue returns the DbcopyType.
        return new JAXBElement<DbcopyType>(_Dbcopy_QNAME, DbcopyType.class, null, value);
    }

}
