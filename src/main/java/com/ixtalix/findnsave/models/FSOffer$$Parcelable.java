package com.ixtalix.findnsave.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for FSOffer. write and read must visit fields in exactly the same order with
 * the same markers, because a Parcel has no field names; any mismatch shifts every later value.
 */
public class FSOffer$$Parcelable implements Parcelable, ParcelWrapper<FSOffer> {

	private FSOffer offer$$0;

	public FSOffer$$Parcelable(FSOffer offer$$2) {
		offer$$0 = offer$$2;
	}

	@Override
	public void writeToParcel(Parcel parcel$$0, int flags) {
		write(offer$$0, parcel$$0, flags, new IdentityCollection());
	}

	/**
	 * Each offer is written once per parcel. A repeat reference writes only its identity key, so
	 * shared or cyclic references come back as the same instance.
	 */
	public static void write(FSOffer offer$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
		int identity$$1 = identityMap$$1.getKey(offer$$1);
		if (identity$$1 != -1) {
			parcel$$1.writeInt(identity$$1);
		} else {
			// Registers the offer before its children are written, so a child that points back to
			// this offer writes the key instead of recursing forever.
			final int identity$$0 = identityMap$$1.put(offer$$1);
			parcel$$1.writeInt(identity$$0);
			FSImage$$Parcelable.write(offer$$1.couponImage, parcel$$1, flags, identityMap$$1);
			parcel$$1.writeString(offer$$1.rname);
			// Nullable boxed values use a marker int: -1 for null, then 1 and the value otherwise.
			// read treats any negative marker as null.
			if (offer$$1.discountpercent == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeDouble(offer$$1.discountpercent);
			}
			if (offer$$1.onsale == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				// Booleans travel as 1 or 0 after the presence marker.
				parcel$$1.writeInt((offer$$1.onsale) ? 1 : 0);
			}
			parcel$$1.writeString(offer$$1.source);
			parcel$$1.writeString(offer$$1.endat);
			if (offer$$1.rid == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeLong(offer$$1.rid);
			}
			parcel$$1.writeString(offer$$1.startdate);
			parcel$$1.writeString(offer$$1.type);
			if (offer$$1.price == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeDouble(offer$$1.price);
			}
			if (offer$$1.id == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeLong(offer$$1.id);
			}
			if (offer$$1.order == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(offer$$1.order);
			}
			FSImage$$Parcelable.write(offer$$1.image, parcel$$1, flags, identityMap$$1);
			if (offer$$1.expireDays == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(offer$$1.expireDays);
			}
			parcel$$1.writeString(offer$$1.offerurl);
			if (offer$$1.holidayPick == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt((offer$$1.holidayPick) ? 1 : 0);
			}
			parcel$$1.writeString(offer$$1.saleendat);
			// Lists write their size, or -1 for null; an empty list writes 0 and reads back as an
			// empty list, not null.
			if (offer$$1.tags == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.tags.size());
				for (String string$$0 : offer$$1.tags) {
					parcel$$1.writeString(string$$0);
				}
			}
			if (offer$$1.offergroup == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.offergroup.size());
				for (Integer integer$$0 : offer$$1.offergroup) {
					// Each Integer element carries its own null marker, so null entries survive
					// the round trip.
					if (integer$$0 == null) {
						parcel$$1.writeInt(-1);
					} else {
						parcel$$1.writeInt(1);
						parcel$$1.writeInt(integer$$0);
					}
				}
			}
			parcel$$1.writeString(offer$$1.displaydiscount);
			parcel$$1.writeString(offer$$1.enddate);
			if (offer$$1.availableonline == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt((offer$$1.availableonline) ? 1 : 0);
			}
			FSImage$$Parcelable.write(offer$$1.retailerlogo, parcel$$1, flags, identityMap$$1);
			if (offer$$1.isactive == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt((offer$$1.isactive) ? 1 : 0);
			}
			if (offer$$1.mcategorytree == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.mcategorytree.size());
				for (Integer integer$$1 : offer$$1.mcategorytree) {
					if (integer$$1 == null) {
						parcel$$1.writeInt(-1);
					} else {
						parcel$$1.writeInt(1);
						parcel$$1.writeInt(integer$$1);
					}
				}
			}
			parcel$$1.writeString(offer$$1.description);
			parcel$$1.writeString(offer$$1.retailerproductcode);
			parcel$$1.writeString(offer$$1.offerclass);
			parcel$$1.writeString(offer$$1.title);
			parcel$$1.writeString(offer$$1.displayregular);
			if (offer$$1.mcategory == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.mcategory.size());
				for (FSMasterCategory fSMasterCategory$$1 : offer$$1.mcategory) {
					FSMasterCategory$$Parcelable.write(fSMasterCategory$$1, parcel$$1, flags, identityMap$$1);
				}
			}
			if (offer$$1.issponsored == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt((offer$$1.issponsored) ? 1 : 0);
			}
			// addUITag is a primitive, so it has no presence marker, only 1 or 0.
			parcel$$1.writeInt((offer$$1.addUITag) ? 1 : 0);
			if (offer$$1.discountamount == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeDouble(offer$$1.discountamount);
			}
			parcel$$1.writeString(offer$$1.pricetype);
			parcel$$1.writeString(offer$$1.retailerurl);
			parcel$$1.writeString(offer$$1.producturl);
			parcel$$1.writeString(offer$$1.salestartat);
			parcel$$1.writeString(offer$$1.disclaimer);
			parcel$$1.writeString(offer$$1.offertype);
			if (offer$$1.regularprice == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeDouble(offer$$1.regularprice);
			}
			parcel$$1.writeString(offer$$1.rlogo);
			if (offer$$1.categorytree == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.categorytree.size());
				for (Integer integer$$2 : offer$$1.categorytree) {
					if (integer$$2 == null) {
						parcel$$1.writeInt(-1);
					} else {
						parcel$$1.writeInt(1);
						parcel$$1.writeInt(integer$$2);
					}
				}
			}
			parcel$$1.writeString(offer$$1.displayprice);
			if (offer$$1.retailertype == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(1);
				parcel$$1.writeInt(offer$$1.retailertype);
			}
			if (offer$$1.bname == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.bname.size());
				for (String string$$1 : offer$$1.bname) {
					parcel$$1.writeString(string$$1);
				}
			}
			parcel$$1.writeString(offer$$1.onlineproductcode);
			// Nested model types delegate to their own wrappers, which share the same identity
			// map.
			FSCircularData$$Parcelable.write(offer$$1.circulardata, parcel$$1, flags, identityMap$$1);
			if (offer$$1.category == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.category.size());
				for (FSCategory fSCategory$$1 : offer$$1.category) {
					FSCategory$$Parcelable.write(fSCategory$$1, parcel$$1, flags, identityMap$$1);
				}
			}
			if (offer$$1.bid == null) {
				parcel$$1.writeInt(-1);
			} else {
				parcel$$1.writeInt(offer$$1.bid.size());
				for (Integer integer$$3 : offer$$1.bid) {
					if (integer$$3 == null) {
						parcel$$1.writeInt(-1);
					} else {
						parcel$$1.writeInt(1);
						parcel$$1.writeInt(integer$$3);
					}
				}
			}
			parcel$$1.writeString(offer$$1.startat);
			parcel$$1.writeString(offer$$1.parsedenddate);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FSOffer$$Parcelable> CREATOR = new Parcelable.Creator<FSOffer$$Parcelable>() {
		@Override
		public FSOffer$$Parcelable createFromParcel(Parcel parcel$$2) {
			// A fresh IdentityCollection per top-level parcel keeps identity keys scoped to that
			// one parcel.
			return new FSOffer$$Parcelable(read(parcel$$2, new IdentityCollection()));
		}

		@Override
		public FSOffer$$Parcelable[] newArray(int size) {
			return new FSOffer$$Parcelable[size];
		}
	};

	@Override
	public FSOffer getParcel() {
		return offer$$0;
	}

	/**
	 * Mirrors write: first an identity key, then either a back-reference or the full field list in
	 * write order.
	 */
	public static FSOffer read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
		int identity$$3 = parcel$$3.readInt();
		if (identityMap$$2.containsKey(identity$$3)) {
			// A key that is reserved but not yet filled means a reference to an object still under
			// construction, which this path cannot resolve, so it fails instead of returning an
			// incomplete instance.
			if (identityMap$$2.isReserved(identity$$3)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (FSOffer) identityMap$$2.get(identity$$3);
		} else {
			FSOffer offer$$3;
			// Reserves a slot and fills it with the new offer before reading children, so
			// back-references from nested objects resolve to this instance.
			final int reservation$$0 = identityMap$$2.reserve();
			offer$$3 = new FSOffer();
			identityMap$$2.put(reservation$$0, offer$$3);
			offer$$3.couponImage = FSImage$$Parcelable.read(parcel$$3, identityMap$$2);
			offer$$3.rname = parcel$$3.readString();
			int int$$0 = parcel$$3.readInt();
			Double double$$0;
			// Only the sign of the marker matters here; the value 1 written by write is not
			// checked.
			if (int$$0 < 0) {
				double$$0 = null;
			} else {
				double$$0 = parcel$$3.readDouble();
			}
			offer$$3.discountpercent = double$$0;
			int int$$1 = parcel$$3.readInt();
			Boolean boolean$$0;
			if (int$$1 < 0) {
				boolean$$0 = null;
			} else {
				// Any stored value other than 1 reads as false.
				boolean$$0 = (parcel$$3.readInt() == 1);
			}
			offer$$3.onsale = boolean$$0;
			offer$$3.source = parcel$$3.readString();
			offer$$3.endat = parcel$$3.readString();
			int int$$2 = parcel$$3.readInt();
			Long long$$0;
			if (int$$2 < 0) {
				long$$0 = null;
			} else {
				long$$0 = parcel$$3.readLong();
			}
			offer$$3.rid = long$$0;
			offer$$3.startdate = parcel$$3.readString();
			offer$$3.type = parcel$$3.readString();
			int int$$3 = parcel$$3.readInt();
			Double double$$1;
			if (int$$3 < 0) {
				double$$1 = null;
			} else {
				double$$1 = parcel$$3.readDouble();
			}
			offer$$3.price = double$$1;
			int int$$4 = parcel$$3.readInt();
			Long long$$1;
			if (int$$4 < 0) {
				long$$1 = null;
			} else {
				long$$1 = parcel$$3.readLong();
			}
			offer$$3.id = long$$1;
			int int$$5 = parcel$$3.readInt();
			Integer integer$$0;
			if (int$$5 < 0) {
				integer$$0 = null;
			} else {
				integer$$0 = parcel$$3.readInt();
			}
			offer$$3.order = integer$$0;
			offer$$3.image = FSImage$$Parcelable.read(parcel$$3, identityMap$$2);
			int int$$6 = parcel$$3.readInt();
			Integer integer$$1;
			if (int$$6 < 0) {
				integer$$1 = null;
			} else {
				integer$$1 = parcel$$3.readInt();
			}
			offer$$3.expireDays = integer$$1;
			offer$$3.offerurl = parcel$$3.readString();
			int int$$7 = parcel$$3.readInt();
			Boolean boolean$$1;
			if (int$$7 < 0) {
				boolean$$1 = null;
			} else {
				boolean$$1 = (parcel$$3.readInt() == 1);
			}
			offer$$3.holidayPick = boolean$$1;
			offer$$3.saleendat = parcel$$3.readString();
			int int$$8 = parcel$$3.readInt();
			ArrayList<String> list$$0;
			if (int$$8 < 0) {
				list$$0 = null;
			} else {
				// The size is used as the initial capacity, then exactly that many elements are
				// read; a corrupt large count would allocate and read past the data.
				list$$0 = new ArrayList<String>(int$$8);
				for (int int$$9 = 0; int$$9 < int$$8; int$$9++) {
					list$$0.add(parcel$$3.readString());
				}
			}
			offer$$3.tags = list$$0;
			int int$$10 = parcel$$3.readInt();
			ArrayList<Integer> list$$1;
			if (int$$10 < 0) {
				list$$1 = null;
			} else {
				list$$1 = new ArrayList<Integer>(int$$10);
				for (int int$$11 = 0; int$$11 < int$$10; int$$11++) {
					Integer integer$$2;
					int int$$12 = parcel$$3.readInt();
					if (int$$12 < 0) {
						integer$$2 = null;
					} else {
						integer$$2 = parcel$$3.readInt();
					}
					list$$1.add(integer$$2);
				}
			}
			offer$$3.offergroup = list$$1;
			offer$$3.displaydiscount = parcel$$3.readString();
			offer$$3.enddate = parcel$$3.readString();
			int int$$13 = parcel$$3.readInt();
			Boolean boolean$$2;
			if (int$$13 < 0) {
				boolean$$2 = null;
			} else {
				boolean$$2 = (parcel$$3.readInt() == 1);
			}
			offer$$3.availableonline = boolean$$2;
			offer$$3.retailerlogo = FSImage$$Parcelable.read(parcel$$3, identityMap$$2);
			int int$$14 = parcel$$3.readInt();
			Boolean boolean$$3;
			if (int$$14 < 0) {
				boolean$$3 = null;
			} else {
				boolean$$3 = (parcel$$3.readInt() == 1);
			}
			offer$$3.isactive = boolean$$3;
			int int$$15 = parcel$$3.readInt();
			ArrayList<Integer> list$$2;
			if (int$$15 < 0) {
				list$$2 = null;
			} else {
				list$$2 = new ArrayList<Integer>(int$$15);
				for (int int$$16 = 0; int$$16 < int$$15; int$$16++) {
					Integer integer$$3;
					int int$$17 = parcel$$3.readInt();
					if (int$$17 < 0) {
						integer$$3 = null;
					} else {
						integer$$3 = parcel$$3.readInt();
					}
					list$$2.add(integer$$3);
				}
			}
			offer$$3.mcategorytree = list$$2;
			offer$$3.description = parcel$$3.readString();
			offer$$3.retailerproductcode = parcel$$3.readString();
			offer$$3.offerclass = parcel$$3.readString();
			offer$$3.title = parcel$$3.readString();
			offer$$3.displayregular = parcel$$3.readString();
			int int$$18 = parcel$$3.readInt();
			ArrayList<FSMasterCategory> list$$3;
			if (int$$18 < 0) {
				list$$3 = null;
			} else {
				list$$3 = new ArrayList<FSMasterCategory>(int$$18);
				for (int int$$19 = 0; int$$19 < int$$18; int$$19++) {
					list$$3.add(FSMasterCategory$$Parcelable.read(parcel$$3, identityMap$$2));
				}
			}
			offer$$3.mcategory = list$$3;
			int int$$20 = parcel$$3.readInt();
			Boolean boolean$$4;
			if (int$$20 < 0) {
				boolean$$4 = null;
			} else {
				boolean$$4 = (parcel$$3.readInt() == 1);
			}
			offer$$3.issponsored = boolean$$4;
			// No marker for this primitive, matching the bare 1 or 0 from write.
			offer$$3.addUITag = parcel$$3.readInt() == 1;
			int int$$21 = parcel$$3.readInt();
			Double double$$2;
			if (int$$21 < 0) {
				double$$2 = null;
			} else {
				double$$2 = parcel$$3.readDouble();
			}
			offer$$3.discountamount = double$$2;
			offer$$3.pricetype = parcel$$3.readString();
			offer$$3.retailerurl = parcel$$3.readString();
			offer$$3.producturl = parcel$$3.readString();
			offer$$3.salestartat = parcel$$3.readString();
			offer$$3.disclaimer = parcel$$3.readString();
			offer$$3.offertype = parcel$$3.readString();
			int int$$22 = parcel$$3.readInt();
			Double double$$3;
			if (int$$22 < 0) {
				double$$3 = null;
			} else {
				double$$3 = parcel$$3.readDouble();
			}
			offer$$3.regularprice = double$$3;
			offer$$3.rlogo = parcel$$3.readString();
			int int$$23 = parcel$$3.readInt();
			ArrayList<Integer> list$$4;
			if (int$$23 < 0) {
				list$$4 = null;
			} else {
				list$$4 = new ArrayList<Integer>(int$$23);
				for (int int$$24 = 0; int$$24 < int$$23; int$$24++) {
					Integer integer$$4;
					int int$$25 = parcel$$3.readInt();
					if (int$$25 < 0) {
						integer$$4 = null;
					} else {
						integer$$4 = parcel$$3.readInt();
					}
					list$$4.add(integer$$4);
				}
			}
			offer$$3.categorytree = list$$4;
			offer$$3.displayprice = parcel$$3.readString();
			int int$$26 = parcel$$3.readInt();
			Integer integer$$5;
			if (int$$26 < 0) {
				integer$$5 = null;
			} else {
				integer$$5 = parcel$$3.readInt();
			}
			offer$$3.retailertype = integer$$5;
			int int$$27 = parcel$$3.readInt();
			ArrayList<String> list$$5;
			if (int$$27 < 0) {
				list$$5 = null;
			} else {
				list$$5 = new ArrayList<String>(int$$27);
				for (int int$$28 = 0; int$$28 < int$$27; int$$28++) {
					list$$5.add(parcel$$3.readString());
				}
			}
			offer$$3.bname = list$$5;
			offer$$3.onlineproductcode = parcel$$3.readString();
			offer$$3.circulardata = FSCircularData$$Parcelable.read(parcel$$3, identityMap$$2);
			int int$$29 = parcel$$3.readInt();
			ArrayList<FSCategory> list$$6;
			if (int$$29 < 0) {
				list$$6 = null;
			} else {
				list$$6 = new ArrayList<FSCategory>(int$$29);
				for (int int$$30 = 0; int$$30 < int$$29; int$$30++) {
					list$$6.add(FSCategory$$Parcelable.read(parcel$$3, identityMap$$2));
				}
			}
			offer$$3.category = list$$6;
			int int$$31 = parcel$$3.readInt();
			ArrayList<Integer> list$$7;
			if (int$$31 < 0) {
				list$$7 = null;
			} else {
				list$$7 = new ArrayList<Integer>(int$$31);
				for (int int$$32 = 0; int$$32 < int$$31; int$$32++) {
					Integer integer$$6;
					int int$$33 = parcel$$3.readInt();
					if (int$$33 < 0) {
						integer$$6 = null;
					} else {
						integer$$6 = parcel$$3.readInt();
					}
					list$$7.add(integer$$6);
				}
			}
			offer$$3.bid = list$$7;
			offer$$3.startat = parcel$$3.readString();
			offer$$3.parsedenddate = parcel$$3.readString();
			// Stores the finished offer under the key read from the parcel, so later references to
			// that key return this instance.
			identityMap$$2.put(identity$$3, offer$$3);
			return offer$$3;
		}
	}
}
