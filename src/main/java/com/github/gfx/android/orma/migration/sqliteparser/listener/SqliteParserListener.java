package com.github.gfx.android.orma.migration.sqliteparser.listener;

import org.antlr.v4.runtime.d0.e_2;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link SqliteParser}.
 */
public interface SqliteParserListener extends e_2 {
	/**
	 * Enter a parse tree produced by {@link SqliteParser.a0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.a0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.a0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.a0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.a1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.a1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.a1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.a1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.a2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.a2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.a2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.a2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.a_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.a_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.a_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.a_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.b0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.b0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.b0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.b0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.b1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.b1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.b1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.b1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.b2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.b2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.b2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.b2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.b_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.b_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.b_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.b_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.c0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.c0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.c0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.c0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.c1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.c1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.c1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.c1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.c2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.c2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.c2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.c2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.c_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.c_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.c_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.c_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.d0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.d0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.d0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.d0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.d1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.d1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.d1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.d1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.d2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.d2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.d2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.d2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.d_3}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.d_3 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.d_3}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.d_3 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.e0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.e0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.e0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.e0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.e1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.e1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.e1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.e1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.e2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.e2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.e2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.e2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.e_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.e_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.e_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.e_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.f0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.f0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.f0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.f0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.f1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.f1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.f1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.f1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.f_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.f_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.f_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.f_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.g0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.g0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.g0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.g0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.g1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.g1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.g1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.g1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.g_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.g_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.g_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.g_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.h0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.h0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.h0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.h0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.h1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.h1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.h1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.h1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.h_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.h_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.h_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.h_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.i0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.i0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.i0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.i0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.i1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.i1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.i1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.i1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.i_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.i_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.i_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.i_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.j0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.j0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.j0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.j0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.j1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.j1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.j1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.j1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.j_2}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.j_2 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.j_2}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.j_2 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.k0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.k0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.k0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.k0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.k1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.k1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.k1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.k1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.k}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.k ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.k}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.k ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.l0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.l0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.l0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.l0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.l1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.l1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.l1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.l1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.l}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.l ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.l}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.l ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.m0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.m0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.m0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.m0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.m1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.m1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.m1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.m1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.m}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.m ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.m}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.m ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.n0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.n0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.n0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.n0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.n1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.n1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.n1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.n1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.n}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.n ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.n}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.n ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.o0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.o0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.o0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.o0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.o1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.o1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.o1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.o1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.o}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.o ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.o}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.o ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.p0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.p0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.p0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.p0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.p1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.p1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.p1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.p1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.p}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.p ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.p}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.p ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.q0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.q0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.q0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.q0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.q1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.q1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.q1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.q1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.q}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.q ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.q}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.q ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.r0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.r0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.r0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.r0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.r1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.r1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.r1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.r1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.r}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.r ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.r}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.r ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.s0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.s0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.s0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.s0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.s1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.s1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.s1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.s1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.s}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.s ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.s}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.s ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.t0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.t0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.t0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.t0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.t1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.t1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.t1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.t1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.t}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.t ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.t}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.t ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.u0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.u0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.u0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.u0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.u1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.u1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.u1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.u1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.u}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.u ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.u}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.u ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.v0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.v0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.v0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.v0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.v1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.v1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.v1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.v1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.v}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.v ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.v}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.v ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.w0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.w0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.w0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.w0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.w1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.w1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.w1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.w1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.w}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.w ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.w}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.w ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.x0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.x0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.x0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.x0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.x1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.x1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.x1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.x1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.x}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.x ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.x}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.x ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.y0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.y0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.y0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.y0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.y1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.y1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.y1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.y1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.y}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.y ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.y}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.y ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.z0}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.z0 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.z0}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.z0 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.z1}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.z1 ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.z1}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.z1 ctx);

	/**
	 * Enter a parse tree produced by {@link SqliteParser.z}.
	 * @param ctx the parse tree
	 */
	void enterRule(SqliteParser.z ctx);

	/**
	 * Exit a parse tree produced by {@link SqliteParser.z}.
	 * @param ctx the parse tree
	 */
	void exitRule(SqliteParser.z ctx);
}
